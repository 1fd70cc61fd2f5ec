/*
 * Lets the user pick a time range of a video, play it in reverse and export the result, optionally
 * with a chosen audio file in place of the original sound. On creation it checks the filePath
 * extra and, if the editor library reports the file is not in edit mode, converts it behind a
 * progress dialog. It then prepares the media info, the player, the thumbnail strip and the range
 * seek bar. The seek bar thumbs and the horizontal scroll of the thumbnail strip together set
 * startTime and endTime. The title bar's right button runs cut, reverse and optional audio
 * replacement in turn, each on a background thread reporting back on the main thread, then copies
 * the output to the reverse folder and opens the share screen.
 */
package privavo.com.android.vidlike.activity.ae;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.VideoReverseAdapter;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.DeviceInfo;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.JumpIntentUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.RangeSeekBarView;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.aeUtils.AEEditModeVideo;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.ProgressDialogView;
import privavo.com.android.vidlike.view.SpacesItemDecoration;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.videoeditor.AudioEditor;
import com.lansosdk.videoeditor.EditModeVideo;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.TextureRenderView;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oversea.com.android.app.core.log.LogPool;

/**
 * 视频倒放
 *
 */
public class VideoReverseActivity extends Activity implements View.OnClickListener{
    /**
     * Shortest span in milliseconds the range seek bar allows between its two thumbs.
     */
    public static final long MIN_SHOOT_DURATION = 3000L;
    public static final int VIDEO_MAX_TIME = 15;
    public static final int RECYCLER_VIEW_PADDING = DensityUtil.dp2px(35f);
    /**
     * Pixel width of the thumbnail strip: screen width minus the side padding twice, e.g. 1080 px
     * with a 100 px padding gives 880 px.
     */
    public static final int VIDEO_FRAMES_WIDTH = DeviceInfo.getDeviceWidth() - 2 * RECYCLER_VIEW_PADDING;
    /**
     * 15 s in milliseconds; videos up to this length fit the strip whole, longer ones make the
     * strip scroll.
     */
    public static final long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000L;
    /**
     * Also the scale for longer videos, which get this many thumbnails per 15 s of footage.
     */
    public static final int MAX_COUNT_RANGE = 15;  //seekBar的区域内一共有多少张图
    private boolean isExecuting = false;    //是否正在执行
    private MediaPlayer mediaPlayer = null;
    private List<Bitmap> bitmapList = new ArrayList<>();

    private String sourceAEPath;    //源视频
    /**
     * Set by cutVideo on a background thread and read by reverseAE; reset to empty before each cut
     * so a stale path cannot count as success.
     */
    private String cutAEPath;   //剪切后的视频
    private String reverseAEPath; //倒放后的视频
    private String replaceVoicePath;    //替换的背景音乐文件路径
    private String resultAEPath;    //最终结果的视频路径，也就是用视频替换背景音乐

    //UI
    private AppTitleBarView titleBarView;
    private TextureRenderView textureView;
    private ProgressDialogView dialogView;
    private RecyclerView recyclerView_video_frames;
    private LinearLayout seekBarLayout;
    private RelativeLayout view_local_content, view_system_content;
    private TextView text_local, text_system;
    private LinearLayout view_voice_bottom;
    //Data
    private boolean isSystem = true;    //是否是用系统提供的音乐
    private MediaInfo mediaInfo;
    private VideoEditor videoEditor;
    /**
     * Result of preparing MediaInfo on the (possibly converted) source; false ends the activity.
     */
    private boolean isSupport = false;
    private Dialog progressDailog;
    private boolean isEditModel = false;
    /**
     * Set in initPlayer; tells onSurfaceTextureAvailable whether to attach the new surface to the
     * existing player or to create one.
     */
    private boolean isInitPlay = false;
    /**
     * Created with the activity, so it posts to the main thread; used only to schedule
     * timeOutRunnable.
     */
    private Handler handler = new Handler();
    //剪切视频逻辑
    private RangeSeekBarView mRangeSeekBarView;
    private EditModeVideo editVideoMode;
    private Surface videoSurface;
    private VideoReverseAdapter reverseAdapter;
    private float averagePxMs; //平均一毫秒有多少个px
    /**
     * Rewritten by both the seek bar listener and the scroll listener; cutVideo passes endTime -
     * startTime as the clip length.
     */
    private float startTime;   //开始裁剪时间 秒为单位
    private float endTime; //结束裁剪时间 秒为单位
    private int mThumbsTotalCount;
    /**
     * Stays 0 unless assigned, so the slop check in onScrolled only skips calls where scrollX did
     * not change.
     */
    private int mScaledTouchSlop;

    private int lastScrollX;
    /**
     * scrollPos is the time in ms that the scrolled-away part of the strip stands for; it is added
     * to the seek bar's thumb values to get absolute positions.
     */
    private long scrollPos = 0, mRedProgressBarPos = 0;
    /**
     * Strip width used for the first 15 s; longer videos widen the strip in proportion.
     */
    private int mMaxWidth = VIDEO_FRAMES_WIDTH;
    private ExtractVideoFrame mExtractFrame;
    /**
     * Absolute start and end of the selection in milliseconds of the source video.
     */
    private long mLeftProgressPos, mRightProgressPos;
    /**
     * Milliseconds of video per pixel of the whole thumbnail strip, used to turn scroll distance
     * into time.
     */
    private float mAverageMsPx;
    /**
     * Video length in whole milliseconds, taken from MediaInfo's duration in seconds.
     */
    private int mDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_reverse);

        // Views are looked up before initData, since initData may hand straight on to code that
        // uses the dialog, the seek bar layout and the adapter.
        initUI();
        initData();
    }

    //初始化UI
    private void initUI() {
        titleBarView = (AppTitleBarView) findViewById(R.id.view_title);
        titleBarView.setTitleBarCallback(titleBarCallback);
        titleBarView.setTitleBarBackground(R.color.color_181818);
        titleBarView.setTitleBarLeftImageSrc(R.drawable.arrow_left_white);

        Button btnRight = titleBarView.getTitleBarRightButton();
        btnRight.setText(R.string.ae_start_reverse);
        btnRight.setTextColor(Color.WHITE);
        btnRight.setBackgroundResource(R.drawable.red_round_rectangle);
        // Padding values are raw pixels, not dp.
        btnRight.setPadding(15, 10, 15, 10);

        view_system_content = (RelativeLayout) findViewById(R.id.view_system_content);
        view_local_content = (RelativeLayout) findViewById(R.id.view_local_content);
        text_system = (TextView) findViewById(R.id.text_system);
        text_local = (TextView) findViewById(R.id.text_local);
        text_system.setOnClickListener(this);
        text_local.setOnClickListener(this);

        view_voice_bottom = (LinearLayout) findViewById(R.id.view_voice_bottom);

        recyclerView_video_frames = (RecyclerView) findViewById(R.id.recyclerView_video_frames);
        seekBarLayout = (LinearLayout) findViewById(R.id.seekBarLayout);
        textureView = (TextureRenderView) findViewById(R.id.surface);
        textureView.setOnClickListener(this);
        // The listener creates the playback Surface once the texture is ready; the player may be
        // set up before or after that.
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        // Horizontal layout, so the strip's scroll offset can be mapped to a time offset in
        // onScrolled.
        recyclerView_video_frames.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        reverseAdapter = new VideoReverseAdapter(this);
        recyclerView_video_frames.setAdapter(reverseAdapter);
        recyclerView_video_frames.addOnScrollListener(mOnScrollListener);
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            Logger.d("-=onSurfaceTextureAvailable-=");
            videoSurface = new Surface(surfaceTexture);
            // If initPlayer already ran, the surface is attached to the existing player and it
            // jumps to the start to show a frame.
            if(isInitPlay){
                mediaPlayer.setSurface(videoSurface);
                mediaPlayer.seekTo(0);
            }else{
                initPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false leaves releasing the SurfaceTexture to the app rather than the
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    //标题栏点击回调
    private AppTitleBarView.TitleBarCallback titleBarCallback = new AppTitleBarView.TitleBarCallback() {
        @Override
        public void onTitleLeftListener() {
            finish();
        }

        @Override
        public void onTitleRightImageListener() {
        }

        @Override
        public void onTitleRightButtonListener() {
            // The audio panel's visibility acts as a step flag: the first press only reveals it, a
            // later press starts the export.
            if(view_voice_bottom.getVisibility() == View.VISIBLE){
                if(!isSystem){
                    // Replacing the audio needs a file chosen through onActivityResult; without
                    // one the chain does not start.
                    if(TextUtils.isEmpty(replaceVoicePath)){
                        ToastUtil.shortToast("未选择替换音乐");
                        return;
                    }
                }
                // The dialog shows during the whole chain; every failure branch below dismisses it
                // and shows a toast.
                progressDailog.show();
                // Each step runs only after the previous one reports a non-empty output path on
                // the main thread.
                cutVideo(new ThreadListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        if(success){
                            reverseAE(new ThreadListener() {
                                @Override
                                public void onSuccess(boolean success) {
                                    if(success){
                                        final String reverseDir = FileUtil.getAEReverseDir();
                                        if(isSystem){
                                            // Export path keeps the reversed file's name but moves
                                            // it into the app's reverse folder.
                                            final String exportPath = reverseDir+File.separator+ LanSongFileUtil.getFileNameFromPath(reverseAEPath);
                                            FileUtil.copyFile(reverseAEPath, exportPath);
                                            progressDailog.dismiss();
                                            JumpIntentUtil.jumpAEVideoShareActivity(VideoReverseActivity.this, exportPath, 2, null);
                                            // The activity closes only after the share screen is
                                            // opened; failures keep it open for a retry.
                                            finish();
                                        }else {
                                            replaceAEVoice(new ThreadListener() {
                                                @Override
                                                public void onSuccess(boolean success) {
                                                    if(success){
                                                        final String exportPath1 = FileUtil.getAEReverseDir()+File.separator+ LanSongFileUtil.getFileNameFromPath(resultAEPath);
                                                        FileUtil.copyFile(resultAEPath, exportPath1);
                                                        progressDailog.dismiss();
                                                        JumpIntentUtil.jumpAEVideoShareActivity(VideoReverseActivity.this, exportPath1, 2, null);
                                                        finish();
                                                    }else {
                                                        progressDailog.dismiss();
                                                        ToastUtil.shortToast("替换音频文件失败，请重试");
                                                    }
                                                }
                                            });
                                        }
                                    }else {
                                        progressDailog.dismiss();
                                        ToastUtil.shortToast("倒转视频失败, 请重试");
                                    }
                                }
                            });
                        }else {
                            progressDailog.dismiss();
                            ToastUtil.shortToast("裁剪失败，请重试");
                        }
                    }
                });
            }else {
                // First press: show the audio choice and wait for a second press.
                view_voice_bottom.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frame extraction is stopped before the player is released so no more thumbnails arrive
        // after teardown.
        if (mExtractFrame != null) {
            mExtractFrame.stop();
            mExtractFrame = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result carries the chosen audio under the filePath extra; only the path is
        // kept, the name is just logged.
        if(resultCode == RESULT_OK){
            String musicName = data.getStringExtra("fileName");
            replaceVoicePath = data.getStringExtra("filePath");
            Logger.d("musicName:"+musicName+", musicPath:"+replaceVoicePath);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_system:
                // Restyling only happens on a real switch, so repeated taps on the active tab
                // change nothing.
                if(!isSystem){
                    text_system.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.voice_unselect), null, null, null);
                    text_system.setTextColor(getResources().getColor(R.color.white));
                    view_system_content.setBackgroundColor(getResources().getColor(R.color.gl_color));

                    text_local.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.music_select), null, null, null);
                    text_local.setTextColor(getResources().getColor(R.color.gl_color));
                    view_local_content.setBackgroundColor(getResources().getColor(R.color.white));
                    isSystem = true;
                }
                break;
            case R.id.text_local:
                if(isSystem){
                    text_local.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.music_unselect), null, null, null);
                    text_local.setTextColor(getResources().getColor(R.color.white));
                    view_local_content.setBackgroundColor(getResources().getColor(R.color.gl_color));

                    text_system.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.voice_select), null, null, null);
                    text_system.setTextColor(getResources().getColor(R.color.gl_color));
                    view_system_content.setBackgroundColor(getResources().getColor(R.color.white));
                }
                isSystem = false;
                break;
        }
    }

    //初始化数据
    private void initData() {
        //获取源视频
        sourceAEPath = getIntent().getStringExtra("filePath");
        // A missing extra or a file that does not exist ends the activity before any player or
        // editor is built.
        if(TextUtils.isEmpty(sourceAEPath) || !LanSongFileUtil.fileExist(sourceAEPath)){
            ToastUtil.shortToast(getString(R.string.file_not_exist));
            finish();
            return;
        }
        Logger.d("sourceAEPath: "+sourceAEPath);
        checkConvertEditVideo();
    }

    private void checkConvertEditVideo() {
        initDialog();
        // Files not in the library's edit mode are converted first; setup continues in
        // onConvertCompleted.
        if(!EditModeVideo.checkEditModeVideo(sourceAEPath)){
            Logger.d("当前不可编辑模式，开始转换...");
            progressDailog.show();
            mediaInfo = new MediaInfo(sourceAEPath);
            mediaInfo.prepare();
            // Read here so the progress callback has a duration; the cast applies before
            // multiplying, so 12.7 s gives 12000.
            mDuration = (int) mediaInfo.vDuration * 1000;
            new AEEditModeVideo(this, sourceAEPath, new AEEditModeVideo.OnConvertToEditModeListener() {
                @Override
                public void onConvertCompleted(String editModePath) {
                    isEditModel = true;
                    progressDailog.dismiss();
                    Logger.d("可编辑模式转换成功");
                    // The converted file replaces the source in place; if that copy fails, the
                    // converted file's own path is used from then on.
                    if(FileUtil.copyFile(editModePath, sourceAEPath)){
                        LanSongFileUtil.deleteFile(editModePath);
                    }else{
                        sourceAEPath = editModePath;
                    }
                    // initConfig runs from the conversion callback, so player and thumbnails are
                    // built on the converted file.
                    initConfig();
                }

                @Override
                public void onProgress(DrawPad v, long pts) {
                    // pts is in microseconds and vDuration in seconds, e.g. pts 2,500,000 of a 10
                    // s video gives 2500000 * 100 / 10000000 = 25; values past the end are capped
                    // at 100.
                    int percent = (int) (pts*100/ (long) (mediaInfo.vDuration * 1000000f));
                    if (percent > 100) {
                        percent = 100;
                    }
                    dialogView.setProgress("视频转换中", percent);
                }
            }).start();
        }else {
            isEditModel = true;
            Logger.d("当前为可编辑模式，直接使用...");
            initConfig();
        }

    }

    /*
     * 读取视频信息，初始化播放器、缩略图和裁剪控件
     */
    private void initConfig() {
        mediaInfo = null;
        // MediaInfo is rebuilt because the source may have been replaced by the converted file.
        mediaInfo = new MediaInfo(sourceAEPath);
        startTime = 0f;
        isSupport = mediaInfo.prepare();
        if(isSupport){
            // The initial selection spans the whole video: 0 to the full duration in seconds.
            endTime = mediaInfo.vDuration;
            mDuration = (int) mediaInfo.vDuration * 1000;

            editVideoMode = new EditModeVideo(this, sourceAEPath);
            videoEditor = new VideoEditor();

            // Player, thumbnails and seek bar all need the prepared mediaInfo and the final source
            // path, so they follow prepare.
            initPlayer();
            initThumbs();
            initRangeSeekBarView();
        }else {
            ToastUtil.longToast("AE is Error !!!");
            finish();
        }
    }

    private void initRangeSeekBarView() {
        Logger.d("-=-=-=mDuration-= "+mDuration);
        mLeftProgressPos = 0;
        int maxWidth;
        // Up to 15 s: 15 thumbnails across the fixed strip, right thumb at the video's end.
        if (mDuration <= MAX_SHOOT_DURATION) {
            mThumbsTotalCount = MAX_COUNT_RANGE;
            maxWidth = mMaxWidth;
            mRightProgressPos = mDuration;
        } else {
            // Longer videos scale the strip, e.g. 30000 ms gives 30000 / 15000 * 15 = 30
            // thumbnails, a width of mMaxWidth / 15 * 30 (integer division first) and a right
            // thumb at 15000, so the rest is reached by scrolling.
            mThumbsTotalCount = (int) (mDuration * 1.0f / MAX_SHOOT_DURATION * MAX_COUNT_RANGE);
            maxWidth = mMaxWidth / MAX_COUNT_RANGE * mThumbsTotalCount;
            mRightProgressPos = MAX_SHOOT_DURATION;
        }
        // Decoration is added on each call, so this method relies on running once per activity.
        SpacesItemDecoration decoration = new SpacesItemDecoration(RECYCLER_VIEW_PADDING, mThumbsTotalCount);
        recyclerView_video_frames.addItemDecoration(decoration);
        // Thumb values are relative to the visible window; the listeners add scrollPos to make
        // them absolute.
        mRangeSeekBarView = new RangeSeekBarView(this, mLeftProgressPos, mRightProgressPos);

        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setMinShootTime(MIN_SHOOT_DURATION);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(seekBarChangeListener);
        seekBarLayout.addView(mRangeSeekBarView);

        // E.g. 30000 ms over a 1800 px strip gives about 16.67 ms per pixel.
        mAverageMsPx = mDuration * 1.0f / maxWidth * 1.0f;
        averagePxMs = (mMaxWidth * 1.0f / (mRightProgressPos - mLeftProgressPos));
    }

    /**
     * Releases any earlier player before building a new one, so it can be called from both setup
     * and the surface callback.
     */
    public void initPlayer(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        try {
            // Set before setDataSource so a later surface callback reuses this player even if
            // preparing throws.
            isInitPlay = true;
            mediaPlayer.setDataSource(sourceAEPath);
            // videoSurface may still be null here. It is attached later in
            // onSurfaceTextureAvailable.
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    DisplayMetrics dm = new DisplayMetrics();
                    // 3: 铺满父布局, 0: 等比适应父布局
                    if (getResources().getDisplayMetrics().widthPixels > mediaInfo.vWidth) {
                        textureView.setDispalyRatio(3);
                    }else {
                        textureView.setDispalyRatio(0);
                    }
                    int width = mediaPlayer.getVideoWidth();
                    int height = mediaPlayer.getVideoHeight();
                    Logger.d(String.format("wh(%s，%s) v-wh(%s，%s)", width, height, textureView.getWidth(), textureView.getHeight()));
                    // Giving the view the video's size lets it measure itself for the chosen
                    // display mode; requestLayout applies it.
                    textureView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    textureView.requestLayout();
                    // Only seeks to the first frame; playback is not started here.
                    mediaPlayer.seekTo(0);
                }
            });
            // Preparation runs asynchronously; the video size is known only inside onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initThumbs() {
        /*
         * 初始化抽取视频帧对象
         */
        mExtractFrame = new ExtractVideoFrame(this, sourceAEPath);
        //视频分辨率大于960x540时，按视频宽高的一半去抽取图片。
        if(mediaInfo.vWidth * mediaInfo.vHeight > 960*540) {
            mExtractFrame.setBitmapWH(mediaInfo.vWidth /2, mediaInfo.vHeight /2);
        }

        //设置抽取多少帧.
        mExtractFrame.setExtractSomeFrame(20);

        //抽取完成的回调
        mExtractFrame.setOnExtractCompletedListener(frame -> {});
        //每张图片解析后的回调.
        mExtractFrame.setOnExtractProgressListener((bitmap, pts) -> reverseAdapter.addBitmaps(bitmap));

        //开始执行抽帧.
        mExtractFrame.start();
    }

    /**
     * 视频倒放
     */
    private void reverseAE(final ThreadListener callback) {
        Logger.d("-=-=开始倒转-=-=-=");
        // The shared videoEditor gets a new progress listener, replacing the one cutVideo set.
        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("--=reverse AE progress: "+percent);
                dialogView.setProgress("视频倒转", percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread; a null or empty path means the reverse failed.
                reverseAEPath = videoEditor.executeAVReverse(cutAEPath);
                Logger.d("-=-=倒转结束-=-=-: " + reverseAEPath);
                if(callback != null){
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // TextUtils.isEmpty counts null as empty, so a null output reports
                            // failure.
                            callback.onSuccess(!TextUtils.isEmpty(reverseAEPath));
                        }
                    });
                }
            }
        });
    }

    /**
     * 音乐替换
     */
    private void replaceAEVoice(final ThreadListener callback){
        final AudioEditor editor = new AudioEditor();
        //检查视频文件与音频文件是否需要支持兼容
        MediaInfo.checkFile(reverseAEPath);
        MediaInfo.checkFile(replaceVoicePath);
        String outputVideoPath = editor.executeVideoReplaceAudio(reverseAEPath, replaceVoicePath);
        LogPool.d("替换后的视频路径："+outputVideoPath);
        editor.setOnAudioEditorProgressListener(new AudioEditor.onAudioEditorProgressListener() {
            @Override
            public void onProgress(AudioEditor v, int percent) {
                Logger.d("--=replace Voice progress: "+percent);
                dialogView.setProgress("背景音乐替换", percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                String path = editor.executeVideoReplaceAudio(reverseAEPath, replaceVoicePath);
                Logger.d("替换后的视频路径："+path);
                // The source file is deleted after replacement, whether or not a result path came
                // back.
                LanSongFileUtil.deleteFile(sourceAEPath);
                resultAEPath = path;
                if(callback != null){
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(!TextUtils.isEmpty(resultAEPath));
                        }
                    });
                }
            }
        });
    }

    /**
     * 裁剪
     */
    private void cutVideo(final ThreadListener callback){
        cutAEPath = "";
        // A zero or negative range reports failure straight away on the calling thread, before any
        // work starts.
        if(endTime <= startTime){
            Logger.d("视频裁剪选择错误");
            if(callback != null){
                callback.onSuccess(false);
            }
        }else {
            Logger.d(String.format("开始裁剪视频( %s -- %s )", startTime, (endTime-startTime)));
            videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
                @Override
                public void onProgress(VideoEditor v, int percent) {
                    Logger.d("--=cut progress: "+percent);
                    dialogView.setProgress("正在裁剪", percent);
                }
            });
            ThreadManager.executeOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    // Arguments are start in seconds and length in seconds, e.g. 2.5 to 7.0 gives
                    // (2.5, 4.5).
                    cutAEPath = videoEditor.executeCutVideoExact(sourceAEPath, startTime, (endTime-startTime));
                    if(callback != null){
                        ThreadManager.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(!TextUtils.isEmpty(cutAEPath));
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 跳转播放
     */
    private void seekTo(long time) {
        if (mediaPlayer != null)
        mediaPlayer.seekTo((int)time);
    }

    /**
     * Stops playback once the selected range has played, ending a preview at endTime.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
        }
    };
    /**
     * Cancels a pending stop, plays from startTime and stops after the range length, e.g. 2.5 to
     * 7.0 s seeks to 2500 ms and stops after 4500 ms.
     */
    private void startPlay(){
        if(mediaPlayer != null){
            handler.removeCallbacks(timeOutRunnable);
            mediaPlayer.seekTo((int)(startTime*1000));
            mediaPlayer.start();
            handler.postDelayed(timeOutRunnable, (long) ((endTime-startTime)*1000));
        }
    }

    private RangeSeekBarView.OnRangeSeekBarChangeListener seekBarChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView rangeSeekBarView, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
            Logger.d(String.format("---minValue-(%s)---maxValue-(%s)--", minValue, maxValue));
            // E.g. minValue 1000 ms with scrollPos 4000 gives an absolute start of 5000 ms, so
            // startTime becomes 5.0 s.
            mLeftProgressPos = minValue + scrollPos;
            mRedProgressBarPos = mLeftProgressPos;
            mRightProgressPos = maxValue + scrollPos;
            startTime = mLeftProgressPos / 1000f;
            endTime = mRightProgressPos / 1000f;
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, the preview follows whichever thumb is held.
                    seekTo((int)(pressedThumb == RangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos));
                    break;
                case MotionEvent.ACTION_UP:
                    // On release the preview returns to the start of the selection.
                    seekTo((int)mLeftProgressPos);
                    break;
                default:
                    break;
            }
            mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        }
    };

    /***
     * 后台任务结束后在主线程回调执行结果
     */
    private interface ThreadListener {
        void onSuccess(boolean success);
    }

    /**
     * Must run before any progress is shown; the dialog cannot be dismissed by the user, so only
     * code closes it.
     */
    private void initDialog(){
        progressDailog = new Dialog(this);
        dialogView = new ProgressDialogView(this);
        progressDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDailog.setCanceledOnTouchOutside(false);
        progressDailog.setCancelable(false);
        progressDailog.setContentView(dialogView);
    }

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.d("newState = " + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = calcScrollXDistance();
            //达不到滑动的距离
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                return;
            }
            // At the strip's start the offset is exactly minus the padding, so no time offset
            // applies.
            if (scrollX == -RECYCLER_VIEW_PADDING) {
                scrollPos = 0;
            } else {
                // Scroll pixels past the padding times ms per pixel, e.g. (100 + 200) * 16.67
                // gives about 5000 ms.
                scrollPos = (long) (mAverageMsPx * (RECYCLER_VIEW_PADDING + scrollX));
                mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                startTime = mLeftProgressPos / 1000f;
                endTime = mRightProgressPos / 1000f;
                Logger.d("onScrolled >>>> mLeftProgressPos = " + mLeftProgressPos);
                Logger.d("onScrolled >>>> mRightProgressPos = " + mRightProgressPos);
                mRedProgressBarPos = mLeftProgressPos;
                seekTo(mLeftProgressPos);
                mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                mRangeSeekBarView.invalidate();
            }
            // Updated even in the offset-zero branch so the next slop check compares against the
            // latest position.
            lastScrollX = scrollX;
        }
    };

    /**
     * Assumes all thumbnails share one width: first visible index times that width minus the
     * child's left edge, e.g. index 3, width 120, left -40 gives 400; an item 0 sitting at the
     * padding gives minus the padding.
     */
    private int calcScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView_video_frames.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }
}
