/*
 * Backs a ListView of audio files whose rows show a name, duration, progress bar and play, share
 * and set-ringtone controls, and plays one file at a time through a single shared MediaPlayer.
 * Each FileInfoEntity carries its own playState, isProgressShow, playProgress and check flag.
 * Click handlers change those fields, then rows are redrawn from them, either all at once through
 * notifyDataSetChanged or one visible row through notifyItemDataSetChanged. While a file plays, a
 * Handler polls the player's position into that row's progress. The owning fragment enters edit
 * mode through longClick and calls onPause and onDestory to stop polling and free the player.
 */
package privavo.com.android.vidlike.adapter;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.PlayStateEnum;
import privavo.com.android.vidlike.fragment.RingtoneFragment;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.io.File;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class RingtoneListAdapter extends BaseAdapter {

    private List<FileInfoEntity> mRingtoneList;
    private RingtoneFragment mFragemnt;
    private static String TAG = "OverSeaLog_RingtoneListAdapter";
    private boolean checkShow; // 标记是否处于"编辑"状态
    /**
     * One player is reused for every row. It is reset before each new file, and onDestory releases
     * it and sets it to null, which is why other methods null-check it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Replaced each time a new file starts. Its queued messages form the progress polling loop,
     * which is cleared on pause, completion, edit mode and destroy.
     */
    private Handler mHandler;
    private Dialog getMusicDialog;
    /**
     * Used only by notifyItemDataSetChanged to find the on-screen view of a single row.
     */
    private ListView mListView;

    public RingtoneListAdapter(RingtoneFragment ringtoneListActivity, List<FileInfoEntity> ringtoneList, ListView listView) {
        this.mFragemnt = ringtoneListActivity;
        this.mRingtoneList = ringtoneList;
        this.mListView = listView;
        // Created here so the player exists before any row can be tapped.
        mediaPlayer = new MediaPlayer();
    }

    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    /**
     * Swaps the list reference and redraws every row. The play button passes the same list back
     * just to force that redraw after changing isProgressShow flags.
     */
    public void setListData(List<FileInfoEntity> videoList) {
        this.mRingtoneList = videoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
        return mRingtoneList == null ? 0 : mRingtoneList.size();
    }

    @Override
    public Object getItem(int i) {
        return mRingtoneList == null ? null : mRingtoneList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RingtoneListAdapter.ViewHolder videoHolder = null;
        // Recycled views keep their ViewHolder in the tag, so the findViewById lookups run only
        // once per inflated row.
        if(view == null) {
            videoHolder = new RingtoneListAdapter.ViewHolder();
            view = LayoutInflater.from(mFragemnt.getActivity()).inflate(R.layout.list_item_ringtone, null);

            videoHolder.ringtonePlayImage = view.findViewById(R.id.ringtone_play_img);
            videoHolder.filenameText = view.findViewById(R.id.ringtone_title_txt);
            videoHolder.durationText = view.findViewById(R.id.ringtone_duration_txt);

            videoHolder.whatsAppShareImage = view.findViewById(R.id.ringtone_share_img);
            videoHolder.ringtoneSetImage = view.findViewById(R.id.ringtone_set_img);
            videoHolder.ringtoneCheck = view.findViewById(R.id.ringtone_check);
            videoHolder.ringtoneProgress = view.findViewById(R.id.ringtone_progressbar);
            videoHolder.view_line = view.findViewById(R.id.view_line);


            view.setTag(videoHolder);
        } else {
            videoHolder = (RingtoneListAdapter.ViewHolder) view.getTag();
        }

        // Rows are always rebound from the entity, so recycled views never keep state from the row
        // they showed before.
        FileInfoEntity info = mRingtoneList.get(i);
        changeViewData(videoHolder, info, i);
        return view;
    }

    public class ViewHolder {
        ImageView ringtonePlayImage;
        TextView filenameText;
        TextView durationText;

        ImageView whatsAppShareImage;
        ImageView ringtoneSetImage;
        CheckBox ringtoneCheck;
        ProgressBar ringtoneProgress;
        View view_line;

    }

    private void changeViewData(ViewHolder holder,FileInfoEntity entity, int i) {
        if(holder != null) {
            // The first row hides its divider line, so no line is drawn above the top item.
            if (i == 0) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }

            holder.filenameText.setText(entity.getFileName());
            holder.durationText.setText(SystemUtils.getDuration(entity.getDuration()));

            // In edit mode the check box replaces the set and share icons.
            if(checkShow) {
                holder.ringtoneCheck.setVisibility(View.VISIBLE);
                holder.ringtoneSetImage.setVisibility(View.GONE);
                holder.whatsAppShareImage.setVisibility(View.GONE);

                // Binding any row while audio is playing pauses it, stops polling and marks
                // playing entries as PAUSE, so a later tap resumes rather than restarts.
                if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
                    for (FileInfoEntity playing : mRingtoneList) {
                        if (playing.playState == PlayStateEnum.PLAY_STATE_PLAY) {
                            playing.playState = PlayStateEnum.PLAY_STATE_PAUSE;
                        }
                    }
                    mediaPlayer.pause();
                    if(mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }

            } else {
                holder.ringtoneCheck.setVisibility(View.GONE);
                holder.ringtoneSetImage.setVisibility(View.VISIBLE);
                holder.whatsAppShareImage.setVisibility(View.VISIBLE);
            }

            // Only the row with isProgressShow shows the bar. Its progress comes from
            // playProgress, which the polling handler fills with MediaPlayer positions, so the bar
            // and the entity duration must share a unit for the bar to fill correctly.
            if (entity.isProgressShow) {
                holder.ringtoneProgress.setVisibility(View.VISIBLE);
                holder.ringtoneProgress.setMax((int)entity.getDuration());
                holder.ringtoneProgress.setProgress(entity.playProgress);
            } else {
                holder.ringtoneProgress.setProgress(0);
                holder.ringtoneProgress.setVisibility(View.GONE);
            }

            if (entity.playState == PlayStateEnum.PLAY_STATE_PLAY) {
                holder.ringtonePlayImage.setImageResource(R.drawable.ringtone_pause_image);
            } else {
                holder.ringtonePlayImage.setImageResource(R.drawable.ringtone_play_image);
            }

            // Listeners are replaced before setChecked runs. On a recycled view, setChecked would
            // otherwise fire the old listener and write the value into the previous row's entity.
            // In this order it just writes the entity's own status back to itself.
            addClickListener(holder, entity, i);
            holder.ringtoneCheck.setChecked(entity.isCheckStatus());
        }
    }

    private void addClickListener(final RingtoneListAdapter.ViewHolder videoHolder, final FileInfoEntity info, final int p) {
        videoHolder.whatsAppShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil.shareToApp(mFragemnt.getActivity(),
                        info.getFilePath(),Globals.SHARE_TYPE_IMAGE,1);
                UmengEvent.event(CoreApplication.getInstance(),"VD_108");
            }
        });

        // Check state lives on the entity, so it survives scrolling and view recycling.
        videoHolder.ringtoneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                info.setCheckStatus(isChecked);
            }
        });

        videoHolder.ringtonePlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row gets isProgressShow. For example, tapping row 2 of 4 sets
                // index 2 true and indexes 0, 1 and 3 false, and then every row is redrawn before
                // playback starts.
                for (int i = 0;i < mRingtoneList.size();i++) {
                    if(i == p) {
                        mRingtoneList.get(i).isProgressShow = true;
                    } else {
                        mRingtoneList.get(i).isProgressShow = false;
                    }
                }

                setListData(mRingtoneList);

                playRingtone(videoHolder,p);
            }
        });

        videoHolder.ringtoneSetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogPool.d(TAG,"whatsAppShareImage.setOnClickListener.position = "+p);
                // Opens a confirmation dialog; the ringtone is set only when OK is pressed.
                setRingtoneDialog(p);
                UmengEvent.event(CoreApplication.getInstance(),"VD_107");
                }
            });
    }

    //播放铃声
    public void playRingtone(RingtoneListAdapter.ViewHolder videoHolder, int position) {
        LogPool.d(TAG,"playRingtone.position = "+position);
        // A negative or out-of-range position, or a null or empty list, returns before any state
        // is touched.
        if(position < 0 || mRingtoneList == null || mRingtoneList.size() == 0 || position >= mRingtoneList.size()) {
            LogPool.d(TAG,"playRingtone.position is too large or mRingtoneList is null: " + mRingtoneList);
            return;
        }

        FileInfoEntity info = mRingtoneList.get(position);
        if(info == null) {
            LogPool.d(TAG,"playRingtone.info is null");
            return;
        }

        LogPool.d(TAG,"playRingtone.info.getFilePath() = "+info.getFilePath());
        File audioFile = new File(info.getFilePath());
        // A file missing on disk is skipped silently, leaving play states and the player as they
        // were.
        if (!audioFile.exists()) {
            LogPool.d(TAG,"playRingtone.audioFile is not exists");
            return;
        }

        play(videoHolder,audioFile, position);
    }

    /**
     * Acts as a small state machine on the tapped entry. IDLE loads and starts the file, PLAY
     * pauses it, and PAUSE resumes it. The player's position is kept across pause and resume.
     */
    private void play(RingtoneListAdapter.ViewHolder videoHolder,File audioFile, int position){
        LogPool.d(TAG,audioFile.getAbsolutePath());
        FileInfoEntity info = mRingtoneList.get(position);
        // Starting a new file resets every other entry to IDLE, so a previously playing or paused
        // row goes back to its play icon and will restart from the beginning if tapped.
        if(info.playState == PlayStateEnum.PLAY_STATE_IDLE) {
            for (int i = 0;i < mRingtoneList.size();i++) {
                if(i == position) {
                    mRingtoneList.get(i).playState = PlayStateEnum.PLAY_STATE_PLAY;
                } else {
                    mRingtoneList.get(i).playState = PlayStateEnum.PLAY_STATE_IDLE;
                }
            }
            // Reset is needed on a reused player before a new data source can be set.
            mediaPlayer.reset();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                LogPool.d(TAG,"play.audioFile.getAbsolutePath() = "+audioFile.getAbsolutePath());
                mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                // Preparation is asynchronous, so playback and the bar's maximum are set in
                // onPrepared, the maximum taken from the player's own duration.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        LogPool.d(TAG,"setOnPreparedListener.holder = "+videoHolder);
                        mediaPlayer.start();
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                        videoHolder.ringtoneProgress.setProgress(mediaPlayer.getCurrentPosition());

                        LogPool.d(TAG,"play.duration1 = "+mediaPlayer.getDuration());
                        videoHolder.ringtoneProgress.setMax(mediaPlayer.getDuration());
                    }
                });

                // On completion, polling stops, the entry returns to IDLE with its bar hidden, and
                // only that row is redrawn. The size check guards against the list having shrunk
                // since playback began.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        LogPool.d(TAG,"onCompletion.holder = "+videoHolder);
                        if(mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }

                        if(mRingtoneList.size() > position){
                            mRingtoneList.get(position).playState = PlayStateEnum.PLAY_STATE_IDLE;
                            mRingtoneList.get(position).isProgressShow = false;
                        }
                        notifyItemDataSetChanged(mListView,position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
                // The previous handler's messages are removed first, so only one polling loop
                // runs. The new handler captures this row's position.
                if(mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // Each tick copies the player's current position into playProgress, redraws
                    // that row if visible, and reschedules itself 120 ms later. The first tick
                    // fires 100 ms after start, and the loop ends only when its messages are
                    // removed.
                    if(mRingtoneList.size() > position) {
                        mRingtoneList.get(position).playProgress = mediaPlayer.getCurrentPosition();
                    }

                    notifyItemDataSetChanged(mListView,position);
                    mHandler.sendEmptyMessageDelayed(0,120);
                }
            };

            mHandler.sendEmptyMessageDelayed(0,100);
        } else if (info.playState == PlayStateEnum.PLAY_STATE_PLAY) {
            // Pausing keeps the player's position and stops polling, so the PAUSE branch can
            // resume from the same spot.
            info.playState = PlayStateEnum.PLAY_STATE_PAUSE;
            mediaPlayer.pause();
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        } else if (info.playState == PlayStateEnum.PLAY_STATE_PAUSE) {
            // Resuming restarts polling on the handler created when this file was first started.
            info.playState = PlayStateEnum.PLAY_STATE_PLAY;
            mediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(0,100);
            videoHolder.ringtoneProgress.setVisibility(View.VISIBLE);
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Enters edit mode with the pressed row checked. If the host activity is not AppMainActivity,
     * the row stays checked but edit mode is not entered.
     */
    public void longClick(int position) {
        LogPool.d(TAG,"longClick.position = "+position);
        if(position < 0 || mRingtoneList == null || mRingtoneList.size() == 0 || position >= mRingtoneList.size()) {
            LogPool.d(TAG,"longClick.position is too large or mRingtoneList is null: " + mRingtoneList);
            return;
        }

        FileInfoEntity info = mRingtoneList.get(position);
        if(info == null) {
            LogPool.d(TAG,"longClick.info is null");
            return;
        }

        info.setCheckStatus(true);

        if(!(mFragemnt.getActivity() instanceof AppMainActivity)) {
            LogPool.d(TAG,"longClick.mContext is not TikTokMainActivity");
            return;
        }
        ((AppMainActivity)mFragemnt.getActivity()).showViewDelete();

        // Only entry states change here. The player itself is paused in changeViewData when the
        // redraw runs with checkShow set.
        for(FileInfoEntity ringtoneInfo:mRingtoneList) {
            if(ringtoneInfo.playState == PlayStateEnum.PLAY_STATE_PLAY) {
                ringtoneInfo.playState = PlayStateEnum.PLAY_STATE_PAUSE;
            }
        }

        setCheckShow(true);
        notifyDataSetChanged();
    }

    /**
     * Stops polling, and if audio is playing, pauses it and marks the first PLAY entry as PAUSE.
     * The loop breaks after one match because starting a file leaves only one entry in PLAY.
     */
    public void onPause() {
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if(mRingtoneList.size() > 0){
                for(int i = 0;i < mRingtoneList.size();i++) {
                    if(mRingtoneList.get(i).playState == PlayStateEnum.PLAY_STATE_PLAY) {
                        mRingtoneList.get(i).playState = PlayStateEnum.PLAY_STATE_PAUSE;
                        notifyItemDataSetChanged(mListView,i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * After this the player is released and null, so the adapter should not be asked to play
     * again.
     */
    public void onDestory() {
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.reset();//重置
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A new dialog is built on each call. The entity is read when the dialog opens, so OK applies
     * to that entity even if rows change while the dialog is showing. The inflater cast assumes
     * the host is AppMainActivity.
     */
    public void setRingtoneDialog(final int position) {
        getMusicDialog = new Dialog(mFragemnt.getActivity());
        final View mLocalMusicView = ((AppMainActivity)mFragemnt.getActivity()).getLayoutInflater().inflate(
                R.layout.dialog_confirm, null);
        Button bt_d_cancel = (Button)mLocalMusicView.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button)mLocalMusicView.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title=(TextView)mLocalMusicView.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(mFragemnt.getActivity().getString(R.string.ringtone_set_title));

        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMusicDialog.dismiss();
            }
        });
        LogPool.e("OverSeaLog_","setRingtoneDialog position1:"+position);
        final FileInfoEntity info = mRingtoneList.get(position);
        final int p = position;
        LogPool.e("OverSeaLog_","setRingtoneDialog p:"+p);
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPool.e("OverSeaLog_","setRingtoneDialog position:"+position);
                LogPool.e("OverSeaLog_","setRingtoneDialog info.getFilePath():"+info.getFilePath());
                // The ringtone is set from a File built from the entity's path.
                SystemUtils.setVidRingtone(mFragemnt.getActivity(),new File(info.getFilePath()));

                getMusicDialog.dismiss();
                UmengEvent.event(CoreApplication.getInstance(),"VD_106");
                UmengEvent.fbEvent(CoreApplication.getInstance(), "Set ringtone");
            }
        });

        // Android requires window features to be requested before content is set, so this call
        // must stay above setContentView.
        getMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getMusicDialog.setContentView(mLocalMusicView);
        getMusicDialog.show();

    }

    /**
     * Redraws one row without rebinding the whole list, and only when it is on screen. The child
     * index is relative to the first visible row: with rows 3 to 7 visible, position 5 maps to
     * child 2, and getView rebinds that existing view in place.
     */
    public void notifyItemDataSetChanged(ListView listView, int position){
        int firstVisiblePosition = listView.getFirstVisiblePosition();//屏幕展示的第一个item，
        int lastVisiblePosition = listView.getLastVisiblePosition();//屏幕展示的最后一个item，
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View childAt = listView.getChildAt(position - firstVisiblePosition);//获取指定item
            getView(position, childAt, listView);
        }
    }
}
