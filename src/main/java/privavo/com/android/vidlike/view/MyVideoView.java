/*
 * Wraps a VideoView in a player widget with a bottom control panel, a top title bar and a row of
 * share, edit and convert buttons. setVideoURI loads the source. Once the media is prepared,
 * initVideo sets up the seek bar and starts a background thread that reads the play position every
 * 500 ms and posts it to the main-thread handler. The same handler hides the overlays 3 seconds
 * after the last interaction. The stopThread flag is shared between the UI and the polling thread,
 * and isPlayComplet decides whether overlays auto-hide or stay shown. The play, full-screen and
 * seek controls respond only after preparation, because they get their listeners there.
 */
package privavo.com.android.vidlike.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.reverse.VideoToGifActivity;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.JumpIntentUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.Utils;

import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.utils.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import oversea.com.android.app.core.log.LogPool;

/**
 * Player view that is also the click listener for its own area and all of its buttons; onClick
 * dispatches on the view or its id.
 */
public class MyVideoView extends RelativeLayout implements View.OnClickListener {
    private Handler mHandler;
    private Context context;
    private VideoView mVideoView;
    private View mView;
    private ImageView mBigPlayBtn;
    private ImageView mPlayBtn;
    private ImageView mFullScreenBtn;
    private SeekBar mPlayProgressBar;
    private TextView mPlayTime;
    private TextView mAllTime;
    private boolean mIsFullScreen = false;//记录是否处于全屏状态
    private LinearLayout mControlPanel;
    private Animation inAnima;
    private Animation outAnima;
    private Animation outAnimaTitlebar;
    private Animation inAnimaTitlebar;
    private LinearLayout mTtitlebar;
    private ImageView mBackIcon;
    private TextView mTitle;
    /**
     * Size recorded in initVideo when the media is prepared; setSize restores it when leaving full
     * screen.
     */
    private int mWidth;
    private int mHeigth;
    /**
     * Duration in milliseconds from VideoView.getDuration; it stays 0 until initVideo runs.
     */
    private int mVideoDuration;
    private Uri mVideoUri = null;

    /**
     * Message codes for the internal handler only; they are separate from the codes sent to the
     * external mHandler.
     */
    private final int UPDATE_PROGRESS = 0;
    private final int EXIT_CONTROL_PANEL = 1;

    private Thread mUpdateThread;
    private Runnable mUpdateTask;
    /**
     * Written by the polling thread and read by the handler on the main thread.
     */
    private int mCurrentProgress;
    private RelativeLayout mPlayShareBtn;
    private ImageView mShareWh;
    private ImageView mShare;
    private ImageView mRingtone;
    private ImageView mReverse;
    private ImageView mToGif;
    private ImageView iv_video_rm_mark;
    private ImageView iv_video_add_mark;
    /**
     * Starts true, so no polling runs before a thread is started; completion, stopPlayback,
     * onDestory and loop exceptions set it back to true, ending the loop within one 500 ms sleep.
     */
    private boolean stopThread = true;
    private String fileSource;
    private String fileSize;
    private long fileSizeLong;
    private String fileTime;
    /**
     * Set by setFromProduct (1 or 2 have effects), and passed through to ShareUtil.
     */
    private int fromType;
    private Dialog getMusicDialog;
    private Activity activity;

    public MyVideoView(Context context) {
        super(context);
        init(context, null, 0);
    }


    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Ends the polling loop, drops pending progress and hide messages, and clears mVideoView so a
     * still-running loop sees null and stops calling into the player.
     */
    public void onDestory(){
        stopThread = true;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        mVideoView = null;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * constructing the view, normally the main thread; all overlay and seek bar updates go through
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    mPlayProgressBar.setProgress(mCurrentProgress);
                    setPlayTime(mCurrentProgress);
                    break;
                case EXIT_CONTROL_PANEL:
                    // Visibility checks avoid replaying the exit animation on views that are
                    // already hidden.
                    if (mControlPanel.getVisibility() != View.GONE) {
                        mControlPanel.startAnimation(outAnima);
                        mControlPanel.setVisibility(View.GONE);
                    }
                    if (mTtitlebar.getVisibility() != View.GONE) {
                        mTtitlebar.startAnimation(outAnimaTitlebar);
                        mTtitlebar.setVisibility(View.GONE);
                    }
                    if (mPlayShareBtn.getVisibility() != View.GONE) {
                        mPlayShareBtn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 初始化：动画，媒体播放器相关的都在这里
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Inflating with this as the root returns the root, so mView is this layout itself, and a
        // click on it means a tap on the video area.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_video_view, this);
        mBigPlayBtn = (ImageView) mView.findViewById(R.id.big_play_button);
        mPlayBtn = (ImageView) mView.findViewById(R.id.play_button);
        mFullScreenBtn = (ImageView) mView.findViewById(R.id.full_screen_button);
        mPlayProgressBar = (SeekBar) mView.findViewById(R.id.progress_bar);
        mPlayTime = (TextView) mView.findViewById(R.id.tv_play_time);
        mAllTime = (TextView) mView.findViewById(R.id.tv_all_time);
        mControlPanel = (LinearLayout) mView.findViewById(R.id.control_panel);
        mVideoView = (VideoView) mView.findViewById(R.id.video_view);

        mBackIcon = (ImageView) mView.findViewById(R.id.iv_left_icon);
        mTitle = (TextView) mView.findViewById(R.id.tv_title_middle);
        mTtitlebar = (LinearLayout) mView.findViewById(R.id.ll_titlebar);

        mPlayShareBtn = (RelativeLayout) mView.findViewById(R.id.rl_play_share_btn);
        mShareWh = (ImageView) mView.findViewById(R.id.iv_share_wh);
        mShare = (ImageView) mView.findViewById(R.id.iv_share);
        mRingtone = (ImageView) mView.findViewById(R.id.iv_ringtone);
        mReverse = (ImageView) mView.findViewById(R.id.iv_reverse);
        mToGif = (ImageView) mView.findViewById(R.id.iv_togif);
        iv_video_rm_mark = (ImageView) mView.findViewById(R.id.iv_video_rm_mark);
        iv_video_add_mark = (ImageView) mView.findViewById(R.id.iv_video_add_mark);

        outAnima = AnimationUtils.loadAnimation(context, R.anim.exit_from_bottom);
        inAnima = AnimationUtils.loadAnimation(context, R.anim.enter_from_bottom);
        outAnimaTitlebar = AnimationUtils.loadAnimation(context, R.anim.exit_from_top);
        inAnimaTitlebar = AnimationUtils.loadAnimation(context, R.anim.enter_from_top);

        // 初始化控制面板的的属性
        mControlPanel.setVisibility(View.GONE);
        mTtitlebar.setVisibility(View.GONE);
        // 当视频初始化完时调用初始化视频的方法
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                initVideo();
            }
        });
        // 视频播放完成的时候回调
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完成后还原播放状态，重置播放按钮
                mPlayBtn.setImageResource(R.drawable.vv_play_btn);
                mBigPlayBtn.setImageResource(R.drawable.vv_play_btn);
                // Rewinds so the next start plays from the beginning, and resets the bar and time
                // label to match.
                mVideoView.seekTo(0);
                mPlayProgressBar.setProgress(0);
                setPlayTime(0);
                // Polling stops here; playVideo starts a new thread because the old one will no
                // longer be alive.
                stopThread = true;
                // With isPlayComplet true, sendHideControlPanelMessage shows the overlays and
                // leaves them up instead of scheduling a hide.
                isPlayComplet = true;
                sendHideControlPanelMessage();
                if (mHandler != null) {
                    // Tells the owner that playback ended, using message code 9 with the played
                    // URI as obj.
                    Message msg = mHandler.obtainMessage(9);
                    msg.obj = mVideoUri;
                    mHandler.sendMessage(msg);
                }
            }
        });

        // Taps on the player area toggle the overlays; the play, full-screen and seek controls get
        // listeners only in initVideo.
        mView.setOnClickListener(this);
        mBackIcon.setOnClickListener(this);
        mShareWh.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mRingtone.setOnClickListener(this);
        mReverse.setOnClickListener(this);
        mToGif.setOnClickListener(this);
        iv_video_rm_mark.setOnClickListener(this);
        iv_video_add_mark.setOnClickListener(this);
    }

    /**
     * 初始化当前视频属性和控件的状态
     */
    private void initVideo() {
        // Example: 95000 ms gives 95 seconds, shown as "01:35"; minutes are not capped at 59, so
        // 3725 seconds shows "62:05".
        mVideoDuration = mVideoView.getDuration();
        int seconds = mVideoDuration / 1000;
        mPlayTime.setText("00:00");
        mAllTime.setText((seconds / 60 > 9 ? seconds / 60 : "0" + seconds / 60)
                + ":" + (seconds % 60 > 9 ? seconds % 60 : "0" + seconds % 60));
        // 设置进度条的最大进度为视频流的最大播放时长
        mPlayProgressBar.setMax(mVideoDuration);
        // 设置进度条的初始进度为0
        mPlayProgressBar.setProgress(0);
        // 开始线程，更新进度条的刻度
        mUpdateTask = new Runnable() {
            @Override
            public void run() {
                // Polls until stopThread is set; a position is sent only while playing, so a
                // paused video keeps the thread alive but posts nothing.
                while (!stopThread) {
                    try {
                        // Null check covers the window after onDestory clears mVideoView.
                        if (mVideoView != null && mVideoView.isPlaying()) {
                            mCurrentProgress = mVideoView.getCurrentPosition();
                            handler.sendEmptyMessage(UPDATE_PROGRESS);
                        }
                    } catch (IllegalStateException exception) {
                        stopThread = true;
                        exception.printStackTrace();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException exception) {
                        stopThread = true;
                        exception.printStackTrace();
                    }
                }
            }
        };
        // Registered only after preparation, so duration and seek bar max are valid before the
        // user can seek or play from these buttons.
        mBigPlayBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mFullScreenBtn.setOnClickListener(this);
        // 播放进度条的监听
        mPlayProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the 3 second auto-hide once the user releases the bar.
                handler.sendEmptyMessageDelayed(EXIT_CONTROL_PANEL, 3000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels any pending hide so the panel stays while dragging.
                handler.removeMessages(EXIT_CONTROL_PANEL);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The handler's own setProgress calls also trigger this callback; the fromUser
                // check keeps those polled updates from seeking the player back.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    setPlayTime(progress);
                }
            }
        });

        // Records the current size as the normal, non-full-screen size.
        mWidth = getWidth();
        mHeigth = getHeight();

        mUpdateThread = new Thread(mUpdateTask);
        // Must be cleared before start, or the loop would exit at once.
        stopThread = false;
        mUpdateThread.start();
    }

    @Override
    public void onClick(View v) {
        // Toggles every overlay; when showing them, it also schedules the auto-hide.
        if (v == mView) {
            if (mControlPanel.getVisibility() == View.VISIBLE) {
                mControlPanel.startAnimation(outAnima);
                mControlPanel.setVisibility(View.GONE);
                mTtitlebar.startAnimation(outAnimaTitlebar);
                mTtitlebar.setVisibility(View.GONE);
                mPlayShareBtn.setVisibility(View.GONE);
            } else {
                // In mode 2 the control panel stays hidden; only the title bar and share row
                // appear.
                if(fromType != 2){
                    mControlPanel.startAnimation(inAnima);
                    mControlPanel.setVisibility(View.VISIBLE);
                }
                mTtitlebar.startAnimation(inAnimaTitlebar);
                mTtitlebar.setVisibility(View.VISIBLE);
                mPlayShareBtn.setVisibility(View.VISIBLE);
                sendHideControlPanelMessage();
            }
        } else if (v.getId() == R.id.big_play_button) {
            if (mVideoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
            sendHideControlPanelMessage();
        } else if (v.getId() == R.id.play_button) {
            if (mVideoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
            sendHideControlPanelMessage();
        } else if (v.getId() == R.id.full_screen_button) {
            // Chooses the mode from the current device orientation rather than from mIsFullScreen.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setFullScreen();
            } else {
                setNoFullScreen();
            }
            sendHideControlPanelMessage();
        } else if (v.getId() == R.id.iv_left_icon) {
            // Notifies the owner with message code 0, then closes the activity given through
            // setVideoURI if it is still open.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
            if (activity != null && !activity.isFinishing()){
                activity.finish();
            }
        } else if (v.getId() == R.id.iv_share_wh) {
            // Sends the file path to ShareUtil and records an event with the stored file details.
            if (mVideoUri != null) {
                ShareUtil.shareToApp(context, mVideoUri.getPath(), Globals.SHARE_TYPE_VIDEO, 1, fromType);
                Utils.whatsAppUmengEvent("VD_033", fileSource, fileSize, fileTime);
            }
        } else if (v.getId() == R.id.iv_share) {
            if (mVideoUri != null) {
                ShareUtil.shareMore(context, mVideoUri.getPath(), Globals.SHARE_TYPE_VIDEO, fromType);
            }
        } else if (v.getId() == mRingtone.getId()) {
            getBackgroundMusicDialog();
        } else if (v.getId() == mReverse.getId()) {
            if (mVideoUri != null) {
                // Reversing is refused when fileSizeLong is at or above 52428800 or the duration
                // exceeds 180000 ms (three minutes); a toast explains and nothing starts.
                if (fileSizeLong >= 52428800L || mVideoDuration > 180000) {
                    ToastUtil.shortToast(context.getString(R.string.text_reverse_file_too_large));
                    return;
                }
                JumpIntentUtil.jumpReverseActivity(context, mVideoUri.getPath());
            }
        } else if (v.getId() == mToGif.getId()) {
            if (mVideoUri != null) {
                // Same size and duration limits as the reverse action.
                if (fileSizeLong >= 52428800L || mVideoDuration > 180000) {
                    ToastUtil.shortToast(context.getString(R.string.text_reverse_file_too_large));
                    return;
                }
                Intent intent = new Intent(context, VideoToGifActivity.class);
                intent.putExtra("filePath", mVideoUri.getPath());
                context.startActivity(intent);
            }
        } else if (v.getId() == iv_video_rm_mark.getId()) {
            // Action type 2 opens watermark removal; 1 on the next branch opens watermark adding.
            checkWatermarkVideo(mVideoUri.getPath(), 2);
        } else if (v.getId() == iv_video_add_mark.getId()) {
            checkWatermarkVideo(mVideoUri.getPath(), 1);
        }
    }

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Checks the video off the main thread with VideoUtils.isMaxVideo, then opens the removal
     * screen (type 2) or the adding screen (type 1) on the main thread. When the check reports
     * true or throws, a resolution-too-large toast is shown instead.
     */
    public void checkWatermarkVideo(final String path, final int actionType) {
        io.reactivex.observers.DisposableObserver<Pair<String, Integer>> observable = new io.reactivex.observers.DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> result) {
                // Any actionType other than 1 or 2 reaches here and does nothing.
                int action = result.second.intValue();
                switch (action) {
                    case 2:
                        // Uses the activity stored by the Activity overload of setVideoURI.
                        VideoRmWMActivity.start(activity, result.first);
                        break;
                    case 1:
                        Intent intent = new Intent(context, VideoAddWMActivity.class);
                        intent.putExtra("IMAGE_URI", result.first);
                        context.startActivity(intent);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context,context.getString(R.string.text_video_resolution_large),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create((ObservableEmitter<Pair<String, Integer>> e) -> {
            try {
                // Runs on an io scheduler thread because of subscribeOn.
                boolean isMaxVideo = VideoUtils.isMaxVideo(path);
                if (!isMaxVideo) {
                    e.onNext(new Pair<>(path, actionType));
                } else {
                    // Both the limit case and any thrown error become the same onError, so the
                    // user sees one message for either.
                    e.onError(new IllegalArgumentException(""));
                }
            } catch (Throwable tr) {
                e.onError(new IllegalArgumentException(""));
            }
            // After onError the emitter is already terminated, so this completion is ignored in
            // that case.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observable);

        // Tracked in mCompositeDisposable so it can be disposed with the other subscriptions.
        mCompositeDisposable.add(observable);
    }

    /**
     * 用于显示播放的时间
     */
    private void setPlayTime(int playTime) {
        // Milliseconds are truncated to whole seconds and split into zero-padded minutes and
        // seconds; for example, 125999 gives 125 seconds and "02:05".
        int time = playTime / 1000;
        String minute;
        String second;
        minute = time / 60 > 9 ? time / 60 + "" : "0" + time / 60;
        second = time % 60 > 9 ? time % 60 + "" : "0" + time % 60;
        String str = minute + ":" + second;
        mPlayTime.setText(str);

    }

    /**
     * 非全屏时恢复该控件初始化时记录的大小
     */
    private void setSize() {
        // In full screen the params are written back unchanged, leaving the size to the layout and
        // orientation change.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!mIsFullScreen) {
            params.width = mWidth;
            params.height = mHeigth;
        }
        setLayoutParams(params);
    }

    /**
     * True from completion until the next playVideo; it switches sendHideControlPanelMessage
     * between scheduling a hide and pinning overlays visible.
     */
    private boolean isPlayComplet;

    /**
     * 发送取消控制条的Message
     */
    private void sendHideControlPanelMessage() {
        // Replacing any pending hide means each interaction restarts the full 3 second delay.
        if (!isPlayComplet) {
            handler.removeMessages(EXIT_CONTROL_PANEL);
            handler.sendEmptyMessageDelayed(EXIT_CONTROL_PANEL, 3000);
        } else {
            mControlPanel.setVisibility(View.VISIBLE);
            mTtitlebar.setVisibility(View.VISIBLE);
            mPlayShareBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置VideoView的视频源，也可以说成是播放路径
     */
    public void setVideoURI(Uri videoUri, String title, String fileSource, String fileSize, long fileSizeLong, String fileTime,  Activity activity) {
        // Takes an activity and no handler; the back and watermark-removal actions rely on this
        // activity, and it leaves mHandler as it was.
        this.mVideoUri = videoUri;
        this.fileSource = fileSource;
        this.fileSize = fileSize;
        this.fileSizeLong = fileSizeLong;
        this.fileTime = fileTime;
        mVideoView.setVideoURI(mVideoUri);
        mTitle.setText(title);
        this.activity = activity;
    }

    /**
     * Takes a handler for back-press (code 0) and completion (code 9) notices instead of an
     * activity, and leaves activity as it was.
     */
    public void setVideoURI(Uri videoUri, String title, String fileSource, String fileSize, long fileSizeLong, String fileTime, Handler mHandler) {
        this.mVideoUri = videoUri;
        this.fileSource = fileSource;
        this.fileSize = fileSize;
        this.fileSizeLong = fileSizeLong;
        this.fileTime = fileTime;
        mVideoView.setVideoURI(mVideoUri);
        mTitle.setText(title);
        this.mHandler = mHandler;
    }

    /**
     * Mode 1 hides ringtone, reverse and GIF; mode 2 also hides both share buttons and the control
     * panel. The value is kept for the tap toggle and for sharing.
     */
    public void setFromProduct(int i){
        fromType = i;
        if(i == 1){
            mRingtone.setVisibility(GONE);
            mReverse.setVisibility(GONE);
            mToGif.setVisibility(GONE);
        }else if(i == 2){
            mRingtone.setVisibility(GONE);
            mReverse.setVisibility(GONE);
            mShareWh.setVisibility(GONE);
            mShare.setVisibility(GONE);
            mToGif.setVisibility(GONE);
            mControlPanel.setVisibility(GONE);
        }
    }

    public void start() {
        playVideo();
    }

    public void pause() {
        pauseVideo();
    }

    public boolean canPause() {
        return mVideoView.canPause();
    }

    /**
     * Stops polling before releasing the player so the loop does not query a stopped player.
     */
    public void stopPlayback() {
        stopThread = true;
        mVideoView.stopPlayback();
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    /**
     * The drawable sits on the VideoView as a placeholder until setVideoProgress clears it.
     */
    public void setInitPicture(Drawable d) {
        mVideoView.setBackground(d);
    }

    public void suspend(){
        if(mVideoView != null){
            mVideoView.suspend();
        }
    }

    /**
     * Resumes at a given position in milliseconds: clears the placeholder, restarts polling if no
     * thread is alive, seeks, then plays or pauses. It updates mPlayBtn's image, unlike playVideo.
     */
    public void setVideoProgress(int progress, boolean isPlay) {
        mVideoView.setBackground(null);
        mPlayShareBtn.setVisibility(GONE);
        mPlayProgressBar.setProgress(progress);
        setPlayTime(progress);
        if (mUpdateThread == null || !mUpdateThread.isAlive()) {
            mUpdateThread = new Thread(mUpdateTask);
            stopThread = false;
            mUpdateThread.start();
        }
        mVideoView.seekTo(progress);
        if (isPlay) {
            mVideoView.start();
            mPlayBtn.setImageResource(R.drawable.vv_stop_btn);
        } else {
            mVideoView.pause();
            mPlayBtn.setImageResource(R.drawable.vv_play_btn);
        }
    }

    public int getVideoProgress() {
        return mVideoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * 判断当前屏幕是不是全屏状态
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * 强制竖屏
     */
    public void setNoFullScreen() {
        // The cast requires this view to be created with an Activity context; forcing portrait and
        // clearing the full-screen flag restores the recorded size through setSize.
        mIsFullScreen = false;
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSize();
    }

    /**
     * 强制横屏
     */
    public void setFullScreen() {
        // Same Activity context requirement; forcing landscape triggers a configuration change
        // handled by the host.
        mIsFullScreen = true;
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setSize();
    }

    public void setVideViewLayoutParams(LayoutParams params) {
        mVideoView.setLayoutParams(params);
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // Starts a new polling thread only when none is alive, so repeated play presses do not
        // stack threads.
        if (mUpdateThread == null || !mUpdateThread.isAlive()) {
            mUpdateThread = new Thread(mUpdateTask);
            stopThread = false;
            mUpdateThread.start();
        }
        mVideoView.start();
        mBigPlayBtn.setImageResource(R.drawable.vv_stop_btn);
        // Clears completion state so overlays return to auto-hiding.
        isPlayComplet = false;
    }

    /**
     * 暂停播放视频
     */
    private void pauseVideo() {
        // Polling continues during pause, but the loop posts nothing while not playing.
        mVideoView.pause();
        mBigPlayBtn.setImageResource(R.drawable.vv_play_btn);
    }

    /**
     * The share button is set INVISIBLE, keeping its space, while mShareWh is removed from layout.
     */
    public void setIsGuideVideo(boolean isGuide){
        if(isGuide){
            if(mShare != null){
                mShare.setVisibility(View.INVISIBLE);
            }
            if(mShareWh != null){
                mShareWh.setVisibility(GONE);
            }
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener){
        mVideoView.setOnInfoListener(listener);
    }

    /**
     * 获取背景音乐
     */
    private void getBackgroundMusicDialog() {
        // Builds a new confirm dialog on each press and keeps it in getMusicDialog so the button
        // handlers can dismiss it.
        getMusicDialog = new Dialog(context);
        View outterView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        Button cancelBt = (Button) outterView.findViewById(R.id.bt_d_cancel);
        Button sureBt = (Button) outterView.findViewById(R.id.bt_d_ok);
        TextView mTitleName = (TextView) outterView.findViewById(R.id.tv_dialog_title);
        mTitleName.setText(context.getString(R.string.ringtone_get_background_music));
        cancelBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMusicDialog.dismiss();
            }
        });
        sureBt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mVideoUri != null){
                    LogPool.d("OverSeaLog_", "getBackgroundMusicDialog info.getFilePath():"+mVideoUri.getPath());
                    getMusicDialog.dismiss();
                    // Files with fileSizeLong at or above 26214400 get a toast instead of
                    // extraction.
                    if(fileSizeLong >= 26214400L){
                        ToastUtil.shortToast(context.getString(R.string.text_get_ringtong_too_large));
                    }else {
                        // The extraction runs on its own plain thread so the click handler returns
                        // at once.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemUtils.getBackgroundMusic(context, new File(mVideoUri.getPath()));
                            }
                        }).start();
                    }
                }
            }
        });
        getMusicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getMusicDialog.setContentView(outterView);
        getMusicDialog.show();
    }


}
