/*
 * Shows a list of audio files as rows and plays previews of them through one shared MediaPlayer.
 * Each row's entity carries its own playState, progress flag and playProgress; play() moves these
 * between idle, playing and paused and drives the player to match. While audio plays, a Handler
 * polls the player and writes progress into the entity and straight into the visible row's bar,
 * without a full rebind. A long press switches every row into check mode, and binding in that mode
 * pauses playback. The owner calls onDestory to stop polling and reset the player and entity
 * states.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.PlayStateEnum;
import privavo.com.android.vidlike.fragment.RingtoneFragment;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;

import java.io.File;
import java.util.List;

import oversea.com.android.app.core.log.LogPool;

/**
 * Adapter for the ringtone list.
 */
public class RingtoneRecycleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Log tag passed to every LogPool call in this adapter.
     */
    private static String TAG = "OverSeaLog_RingtoneListAdapter";

    /**
     * Rows bind straight from these entities, and play state, progress and check status are
     * changed in place on them, so that state survives rebinding and list scrolls.
     */
    private List<FileInfoEntity> mRingtoneList;
    private RingtoneFragment mFragemnt;
    private RecyclerView mRecyclerView;

    /**
     * When true, rows show a checkbox instead of the set-ringtone and share icons.
     */
    private boolean checkShow ;
    /**
     * One player serves all rows, so only one file sounds at a time; starting another row resets
     * it first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();			//播放音频的mediaplayer
    /**
     * Null until the first playback starts; each fresh start clears the old handler's callbacks
     * and replaces it.
     */
    private Handler mHandler;

    /**
     * Kept in a field so the button listeners can dismiss the dialog that was shown last.
     */
    private Dialog getMusicDialog;

    /**
     * The RecyclerView is kept so progress and icon updates can reach on-screen holders directly.
     */
    public RingtoneRecycleListAdapter(RingtoneFragment fragment, List<FileInfoEntity> ringtoneList,RecyclerView recyclerView) {
        this.mFragemnt = fragment;
        this.mRingtoneList = ringtoneList;
        this.mRecyclerView = recyclerView;
    }

    /**
     * Rebinds every row so each one shows or hides its checkbox; with the flag on, binding also
     * pauses any playing audio.
     */
    public void setCheckShow(boolean checkShow) {
        this.checkShow = checkShow;
        notifyDataSetChanged();
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    /**
     * Only the list reference is swapped; whatever play and check state the new entities carry is
     * shown as is.
     */
    public void setListData(List<FileInfoEntity> ringtoneList) {
        this.mRingtoneList = ringtoneList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ringtone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        FileInfoEntity info;
        // A position past the end binds the last entry instead, e.g. position 5 with 5 entries
        // binds entry 4; with an empty list nothing is bound and the holder keeps its old content.
        if(position >= mRingtoneList.size()) {
            if (mRingtoneList.size() > 0) {
                info = mRingtoneList.get(mRingtoneList.size() - 1);
            } else {
                info = null;
            }
        } else {
            info = mRingtoneList.get(position);
        }
        if(info != null) {
            changeViewData((ViewHolder) holder, info, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mRingtoneList == null ? 0 : mRingtoneList.size();
    }

    /**
     * change viewHodler data
     * @param vh holder控件
     * @param info ringtone info 数据
     * @param position 位置
     */
    private void changeViewData(ViewHolder vh,
                                FileInfoEntity info, int position) {
        if(vh != null) {
            // The divider is hidden only above the first row.
            if (position == 0) {
                vh.view_line.setVisibility(View.GONE);
            } else {
                vh.view_line.setVisibility(View.VISIBLE);
            }
            vh.filenameText.setText(info.getFileName());
            vh.durationText.setText(SystemUtils.getDuration(info.getDuration()));

            if (checkShow) {
                vh.ringtoneCheck.setVisibility(View.VISIBLE);
                vh.ringtoneSetImage.setVisibility(View.GONE);
                vh.whatsAppShareImage.setVisibility(View.GONE);
                // Playing entries become PAUSE so that a later tap resumes them instead of
                // restarting. Once the first bound row has paused the player, isPlaying is false
                // and the other rows skip this.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    for (FileInfoEntity entity : mRingtoneList) {
                        if (entity.playState == PlayStateEnum.PLAY_STATE_PLAY) {
                            entity.playState = PlayStateEnum.PLAY_STATE_PAUSE;
                        }
                    }
                    mediaPlayer.pause();
                    if (mHandler != null) {
                        // Stops progress polling, so the bar freezes at the paused position.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            } else {
                vh.ringtoneCheck.setVisibility(View.GONE);
                vh.ringtoneSetImage.setVisibility(View.VISIBLE);
                vh.whatsAppShareImage.setVisibility(View.VISIBLE);
            }


            if (info.isProgressShow) {
                vh.ringtoneProgress.setVisibility(View.VISIBLE);
            } else {
                // The bar is zeroed before it is hidden, so a recycled holder never shows a
                // leftover position.
                vh.ringtoneProgress.setProgress(0);
                vh.ringtoneProgress.setVisibility(View.GONE);
            }

            if (info.playState == PlayStateEnum.PLAY_STATE_PLAY) {
                vh.ringtonePlayImage.setImageResource(R.drawable.ringtone_pause_image);
                // The bar's maximum is the entity's duration, and its value is playProgress, which
                // the polling handler fills from the player's current position.
                vh.ringtoneProgress.setMax((int) info.getDuration());
                vh.ringtoneProgress.setProgress(info.playProgress);
            } else {
                vh.ringtonePlayImage.setImageResource(R.drawable.ringtone_play_image);
            }
            // Listeners are attached again on every bind because holders are recycled; each
            // closure captures this row's entity and position.
            addClickListener(vh,info,position);
            // This runs after the new listener is attached, so the checked-change callback writes
            // to this row's own entity and not to the one the recycled holder showed before.
            vh.ringtoneCheck.setChecked(info.isCheckStatus());
        }
    }

    private void addClickListener(final ViewHolder videoHolder, final FileInfoEntity info, final int position) {
        videoHolder.whatsAppShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands this entry's file path to ShareUtil together with the fragment's activity.
                ShareUtil.shareToApp(mFragemnt.getActivity(),info.getFilePath(), Globals.SHARE_TYPE_IMAGE, 1);
            }
        });

        videoHolder.ringtoneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setCheckStatus(isChecked);
            }
        });

        videoHolder.rl_ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped row is flagged to show its bar. The flags take effect on the
                // next rebind, such as the one in onPrepared.
                for(int i = 0 ; i < mRingtoneList.size(); i++) {
                    if(i == position) {
                        mRingtoneList.get(i).isProgressShow = true;
                    } else {
                        mRingtoneList.get(i).isProgressShow = false;
                    }
                }
                playRingtone(videoHolder,position);
            }
        });

        // Tapping the play icon behaves the same as tapping the row.
        videoHolder.ringtone_play_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for( int i = 0 ; i < mRingtoneList.size(); i++) {
                    if(i == position) {
                        mRingtoneList.get(i).isProgressShow = true;
                    } else {
                        mRingtoneList.get(i).isProgressShow = false;
                    }
                }
                playRingtone(videoHolder,position);
            }
        });

        videoHolder.ringtoneSetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPool.d(TAG,"ringtoneSetImage.setOnClickListener.position = " + position);
                // Opens the confirm dialog for the row captured when it was bound.
                setRingtoneDialog(position);
            }
        });

        // Returning true consumes the long press, so no click follows on release.
        videoHolder.rl_ringtone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClick(position);
                return true;
            }
        });
    }

    private void playRingtone(final ViewHolder holder, final int position) {
        LogPool.d(TAG,"OnClickListener playRingtone.position = " + position);
        // Each guard logs and returns: a bad position, an empty or null list, a null entity, or a
        // path with no file on disk.
        if(position < 0 || mRingtoneList == null || mRingtoneList.size() == 0 || position >= mRingtoneList.size()) {
            LogPool.d(TAG,"playRingtone.position is too large or mRingtoneList is null: " + mRingtoneList);
            return;
        }

        FileInfoEntity info = mRingtoneList.get(position);
        if(info == null) {
            LogPool.d(TAG,"playRingtone.info is null");
            return;
        } else {
            LogPool.d(TAG, "playRingtone.info.getFilePath() = " + info.getFilePath());
        }
        File audio_file = new File(info.getFilePath());
        if(!audio_file.exists()) {
            LogPool.d(TAG,"playRingtone.audioFile is not exists");
            return;
        }

        play(holder,audio_file,position);
    }

    /**
     * Works as a three-way switch on the entity's playState: IDLE starts a fresh playback, PLAY
     * pauses, PAUSE resumes. For example, tapping row 2 while row 0 plays finds row 2 IDLE, so row
     * 0 is set back to IDLE and row 2 is prepared from the start.
     */
    private void play(final ViewHolder holder, File audio_file, final int position) {
        LogPool.d(TAG,audio_file.getAbsolutePath());
        FileInfoEntity info = mRingtoneList.get(position);
        if(info.playState == PlayStateEnum.PLAY_STATE_IDLE) {
            // Old polling is cleared before the handler is replaced, so it cannot keep writing
            // into another row.
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Exactly one entry is left in PLAY; every other entry, including a paused one, drops
            // to IDLE.
            for(int i = 0; i < mRingtoneList.size(); i++) {
                if(i == position) {
                    mRingtoneList.get(i).playState = PlayStateEnum.PLAY_STATE_PLAY;
                } else {
                    mRingtoneList.get(i).playState = PlayStateEnum.PLAY_STATE_IDLE;
                }

            }
            // Pause and reset put the player back to its idle state, where it accepts a new data
            // source.
            mediaPlayer.pause();
            mediaPlayer.reset();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                LogPool.d(TAG,"play.audioFile.getAbsolutePath() = " + audio_file.getAbsolutePath());
                mediaPlayer.setDataSource(audio_file.getAbsolutePath());//设置数据源文件
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogPool.d(TAG,"setOnPreparedListener.holder = " + holder);
                        mp.start();//开始播放
                        mp.seekTo(mp.getCurrentPosition());
                        LogPool.d(TAG, "play.duration1 = " + mp.getDuration());
                        notifyDataSetChanged();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogPool.d(TAG, "onCompletion.holder = " + holder);
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        if (mRingtoneList.size() > position) {
                            mRingtoneList.get(position).playState = PlayStateEnum.PLAY_STATE_IDLE;
                            mRingtoneList.get(position).isProgressShow = false;
                            mRingtoneList.get(position).playProgress = 0;
                            notifyDataSetChanged();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built during a click, so it runs on the main thread. The first tick comes at 100 ms
            // and later ones every 150 ms while position is below duration; for a 30000 ms clip
            // the ticks stop once the position reaches 30000, or earlier if the callbacks are
            // removed.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    if(mRingtoneList.size() > position) {
                        mRingtoneList.get(position).playProgress = mediaPlayer.getCurrentPosition();
                        // Only the visible row's bar is updated here; an offscreen row picks up
                        // playProgress from its entity when it is next bound.
                        refreshItemView(position, mRingtoneList.get(position));
                        if (mediaPlayer.getDuration() > mediaPlayer.getCurrentPosition()) {
                            mHandler.sendEmptyMessageDelayed(0, 150);
                        }
                    }
                }
            };
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else if(info.playState == PlayStateEnum.PLAY_STATE_PLAY) {
            // Pausing changes only the icon on the visible holder, with no rebind.
            info.playState = PlayStateEnum.PLAY_STATE_PAUSE;
            mediaPlayer.pause();
            if(mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            refreshItemViewPlayImageRes(position,R.drawable.ringtone_play_image);
        } else if(info.playState == PlayStateEnum.PLAY_STATE_PAUSE) {
            // Resuming restarts polling on the handler created when this playback began, and shows
            // the bar directly on the holder that was passed in.
            info.playState = PlayStateEnum.PLAY_STATE_PLAY;
            mediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(0, 100);
            holder.ringtoneProgress.setVisibility(View.VISIBLE);
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            refreshItemViewPlayImageRes(position,R.drawable.ringtone_pause_image);
        }

    }

    /**
     * Marks the entity checked in every case, but only an AppMainActivity host gets the delete
     * view and check mode; any other host returns with the entity checked and the mode unchanged.
     */
    private void longClick(int position) {
        LogPool.d(TAG,"longClick.position = " + position);
        if(position < 0 || mRingtoneList == null || mRingtoneList.size() == 0 || position >= mRingtoneList.size()) {
            LogPool.d(TAG,"longClick.position is too large or mRingtoneList is null: " + mRingtoneList);
            return;
        }

        FileInfoEntity info = mRingtoneList.get(position);
        if(info == null) {
            LogPool.d(TAG, "longClick.info is null");
            return;
        }
        info.setCheckStatus(true);

        if (!(mFragemnt.getActivity() instanceof AppMainActivity)) {
            LogPool.d(TAG, "longClick.mContext is not TikTokMainActivity");
            return;
        }
        if (mFragemnt.getActivity() instanceof AppMainActivity) {
            ((AppMainActivity) mFragemnt.getActivity()).showViewDelete();
        }
        setCheckShow(true);
    }

    /**
     * The owner must call this to stop polling and silence the player. The player is reset, not
     * released, and every entity goes back to IDLE with its bar hidden.
     */
    public void onDestory() {
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        for(FileInfoEntity entity:mRingtoneList) {
            entity.playState = PlayStateEnum.PLAY_STATE_IDLE;
            entity.isProgressShow = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 设置手机铃声对话框
     */
    public void setRingtoneDialog(final int position){
        // A new dialog is built on each call. The host activity must be an AppMainActivity, as the
        // cast requires.
        getMusicDialog = new Dialog(mFragemnt.getActivity());
        View inflate = ((AppMainActivity) mFragemnt.getActivity()).getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        final Button bt_d_cancel_p = (Button) inflate.findViewById(R.id.bt_d_cancel);
        final Button bt_d_ok_p = (Button) inflate.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = (TextView) inflate.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(mFragemnt.getActivity().getString(R.string.ringtone_set_title));
        //取消对话框
        bt_d_cancel_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMusicDialog.dismiss();
            }
        });

        LogPool.d("OverSeaLog_","setRingtoneDialog position1:"+position);
        // The entity is read once when the dialog opens, so OK acts on that entity even if the
        // list is replaced while the dialog is showing.
        final FileInfoEntity info = mRingtoneList.get(position);
        LogPool.d("OverSeaLog_","setRingtoneDialog p:"+position);
        //设置音乐铃声
        bt_d_ok_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPool.d("OverSeaLog_","setRingtoneDialog position:"+position);
                LogPool.d("OverSeaLog_","setRingtoneDialog info.getFilePath():"+info.getFilePath());
                // Sets the ringtone through SystemUtils using this entity's file.
                SystemUtils.setVidRingtone(mFragemnt.getActivity(), new File(info.getFilePath()));
                getMusicDialog.dismiss();
            }
        });
        // The no-title feature has to be requested before setContentView, which is why these calls
        // come in this order.
        getMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getMusicDialog.setContentView(inflate);
        getMusicDialog.show();

    }

    private void refreshItemView(int position, FileInfoEntity info) {
        // Returns null when the row is not laid out, for example when it is scrolled off; the
        // update is then skipped, and the next bind reads the entity instead.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null && holder instanceof ViewHolder) {
            ((ViewHolder)holder).ringtoneProgress.setProgress(info.playProgress);
        }
    }

    private void refreshItemViewProgressVisibl(int position, int margin) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null && holder instanceof ViewHolder) {
            ((ViewHolder)holder).ringtoneProgress.setVisibility(margin);
        }
    }

    /**
     * Swaps only the play or pause icon on a visible row, without rebinding it.
     */
    private void refreshItemViewPlayImageRes(int position, int dra_id) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null && holder instanceof ViewHolder) {
            ((ViewHolder)holder).ringtonePlayImage.setImageResource(dra_id);
        }
    }

    /**
     * Holds the views of one row, looked up once when the holder is made.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        ImageView ringtonePlayImage;
        TextView filenameText;
        TextView durationText;
        ImageView whatsAppShareImage;
        ImageView ringtoneSetImage;
        CheckBox ringtoneCheck;
        ProgressBar ringtoneProgress;
        RelativeLayout rl_ringtone;
        View view_line;
        ImageView ringtone_play_img;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ringtonePlayImage = (ImageView) view.findViewById(R.id.ringtone_play_img);
            filenameText = (TextView)view.findViewById(R.id.ringtone_title_txt);
            durationText = (TextView)view.findViewById(R.id.ringtone_duration_txt);
            whatsAppShareImage = (ImageView) view.findViewById(R.id.ringtone_share_img);
            ringtoneSetImage = (ImageView) view.findViewById(R.id.ringtone_set_img);
            ringtoneCheck = (CheckBox)view.findViewById(R.id.ringtone_check);
            ringtoneProgress = (ProgressBar) view.findViewById(R.id.ringtone_progressbar);
            rl_ringtone = (RelativeLayout) view.findViewById(R.id.rl_ringtone);
            view_line = view.findViewById(R.id.view_line);
            // This looks up the same id as ringtonePlayImage, so both fields point to the one icon
            // view: one is used for its image, the other for its click.
            ringtone_play_img = (ImageView) view.findViewById(R.id.ringtone_play_img);
        }
    }
}
