/*
 * Lets the user pick a segment of a video, cut it out, play it backwards, optionally swap its
 * sound for a chosen track, stamp a watermark on it, and then open the share screen with the
 * result. Start-up runs initData, then checkConvertEditVideo (which converts the source into an
 * editable form if needed), then initConfig, which builds thumbnails, the player and the
 * seconds-per-unit factor. The title-bar right button drives the rest in two presses: the first
 * cuts, and the second reverses, then either adds the logo or replaces the audio and adds the
 * logo. Each heavy step runs through ThreadManager on a worker thread and reports back on the main
 * thread through ThreadListener. The steps hand intermediate file paths to each other through
 * fields.
 */
package privavo.com.android.vidlike.activity.reverse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.singleton.MediaScannerManager;
import privavo.com.android.vidlike.event.BGMSelectEvent;
import privavo.com.android.vidlike.utils.AppToastUtil;
import privavo.com.android.vidlike.utils.BitmapUtil;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.FileUtils;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.JumpIntentUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.aeUtils.AEEditModeVideo;
import privavo.com.android.vidlike.utils.aeUtils.MyVideoEditor;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.ThumbnailView;
import privavo.com.android.vidlike.view.dialog.DialogView;

import com.bumptech.glide.request.RequestOptions;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.onExtractVideoFrameCompletedListener;
import com.lansosdk.box.onExtractVideoFrameProgressListener;
import com.lansosdk.videoeditor.AudioEditor;
import com.lansosdk.videoeditor.EditModeVideo;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.TextureRenderView;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen's state lives in its fields, and all of them are read and written from callbacks.
 * Path fields are filled on worker threads and read in the main-thread callbacks that those
 * threads post afterwards.
 */
public class ReverseActivity extends Activity implements View.OnClickListener {
    /**
     * One-shot result of a background step: true when the step produced a non-empty output path.
     * Every async helper here invokes it on the main thread.
     */
    private interface ThreadListener {
        void onSuccess(boolean success);
    }

    private AppTitleBarView titleBarView;
    private Button titleBarRightButton;

    private RelativeLayout view_system_content;
    private RelativeLayout view_local_content;

    private TextureRenderView textureView;

    private MediaPlayer mediaPlayer = null;
    private Surface videoSurface;

    private ExtractVideoFrame mExtractFrame;
    private List<Bitmap> bitmapList = new ArrayList<>();

    private String sourceAEPath;
    private String cutAEPath;
    private String reverseAEPath;
    private String replaceVoicePath;
    private String replacePath;
    private String resultAEPath;

    /**
     * Trim start in seconds. It is committed only when scrolling stops (onScrollStateChange), not
     * during drags.
     */
    private float startTime;
    /**
     * Trim end in seconds. initConfig sets it to the full duration, so leaving the borders
     * untouched selects the whole video.
     */
    private float endTime;
    /**
     * Second of the last seek, either from a border drag or the initial 1-second seek.
     * setVideoThumb uses it to choose the cover frame.
     */
    private float lastTime;
    /**
     * Set 300 ms after initConfig as duration / (right - left interval). Example: a 30 s video
     * with intervals 0 and 600 gives 0.05, so a border at 120 becomes 6 s. Until it is set it is
     * 0, and every converted time is 0.
     */
    private float multiple; //倍数，进度转为秒数的倍数

    private MyVideoEditor videoEditor;

    private RelativeLayout view_cut_thumb_layout;
    private ThumbnailView view_video_thumb;
    private TextView text_time;

    /**
     * True keeps the original audio. It becomes false only in refreshReplaceVoice when a non-empty
     * track path has arrived, and the bgm button click sets it back to true.
     */
    private boolean isSystem = true;
    /**
     * Written by initConfig from mediaInfo.prepare(). checkConvertEditVideo declares a local of
     * the same name, so that method never touches this field.
     */
    private boolean isSupport = false;
    /**
     * Set once initPlayer has run. A later surface becomes attached to the existing player instead
     * of causing a new one to be built.
     */
    private boolean isInitPlay = false;

    private Button button_bgm;

    private LinearLayout view_voice_bottom;
    private LinearLayout view_thumbnail_layout;
    private ImageView iv_thumbnail;

    /**
     * Runs timeOutRunnable on the main thread to stop playback at the end of the selected span.
     */
    private Handler handler = new Handler();
    /**
     * checkCutTime rejects spans longer than this value, while its message shows this value minus
     * one.
     */
    private int maxCutLength = 16;  //最多15秒，此处加1秒
    private int minCutLength = 3;  //最低3秒

    private DialogView progressDialog;
    private boolean isExecuting = false;

    /**
     * Measured size of the texture view, captured when the player is prepared and used to fit the
     * video inside it.
     */
    private int maxHeight;
    private int maxWith;

    private EditModeVideo editVideoMode;

    /**
     * The right button has two stages, keyed on cutAEPath: empty means the clip is not cut yet, so
     * the press cuts; otherwise the press reverses and finishes the clip.
     */
    private AppTitleBarView.TitleBarCallback titleBarCallback = new AppTitleBarView.TitleBarCallback() {
        @Override
        public void onTitleLeftListener() {
            finish();
        }

        @Override
        public void onTitleRightButtonListener() {
            // The length check runs in both stages, using the committed startTime/endTime.
            if (!checkCutTime()) {
                return;
            }

            if (TextUtils.isEmpty(cutAEPath)) {
                progressDialog.show();
                // On success, the trimming UI is hidden, the button switches to "reverse", and the
                // sound button and a still cover frame appear in place of the scrubber.
                cutVideo(new ThreadListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        progressDialog.dismissDialog(ReverseActivity.this);
                        if (success) {
                            titleBarRightButton.setText(R.string.ae_start_reverse);
                            text_time.setVisibility(View.GONE);
                            view_cut_thumb_layout.setVisibility(View.GONE);
                            button_bgm.setVisibility(View.VISIBLE);
                            setVideoThumb();
                        } else {
                            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.cut_video_failed_tip));
                        }
                    }
                });
            } else {
                // In replacement mode a track must already have been chosen before any work
                // starts.
                if (isSystem == false && TextUtils.isEmpty(replaceVoicePath)) {
                    ToastUtil.shortToast(getString(R.string.unselect_replace_voice_tip));
                    return;
                }
                progressDialog.show();

                // Reverses the file at cutAEPath into reverseAEPath. The next step depends on
                // isSystem.
                reverseAE(new ThreadListener() {
                    @Override
                    public void onSuccess(boolean success) {
                        if (success) {
                            if (isSystem) {
                                //原声 下一步加logo
                                addLogo(reverseAEPath, new ThreadListener() {

                                    @Override
                                    public void onSuccess(boolean success) {
                                        if (success) {
                                            progressDialog.dismissDialog(ReverseActivity.this);
                                            //删除中间文件
                                            FileUtil.deleteFile(reverseAEPath);
                                            // The cut file is kept until the end, so that a
                                            // failed step can be retried.
                                            LanSongFileUtil.deleteFile(cutAEPath);
                                            // The list of reversed videos reads the media store.
                                            MediaScannerManager.getInstance().mediaScanner(resultAEPath);
                                            // Only reached after every step has succeeded: the
                                            // count is bumped and the share screen opens with the
                                            // final path. Finishing removes this screen from the
                                            // back stack.
                                            PrefUtil.addNewReverseVideoNumber();
                                            JumpIntentUtil.jumpAEVideoShareActivity(ReverseActivity.this, resultAEPath, 2, null);
                                            finish();
                                        } else {
                                            // When the logo step fails, the intermediate files are
                                            // left on disk and cutAEPath stays set, so pressing
                                            // again restarts from the reverse step.
                                            progressDialog.dismissDialog(ReverseActivity.this);
                                            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.video_make_error));
                                        }
                                    }
                                });

                            } else {
                                //local - replace voice
                                replaceAEVoice(new ThreadListener() {
                                    @Override
                                    public void onSuccess(boolean success) {
                                        if (success) {
                                            // Replacement mode: the watermark goes onto the file
                                            // whose audio was swapped, not onto the reversed file.
                                            addLogo(replacePath, new ThreadListener() { //add logo

                                                @Override
                                                public void onSuccess(boolean success) {
                                                    // The dialog is dismissed before branching here,
                                                    // whereas the original-sound path dismisses it
                                                    // inside each branch. Either way it closes exactly
                                                    // once.
                                                    progressDialog.dismissDialog(ReverseActivity.this);
                                                    if (success) {
                                                        //删除中间文件
                                                        FileUtil.deleteFile(reverseAEPath);
                                                        // Both intermediates are removed in this mode: the
                                                        // reversed file and the audio-swapped file.
                                                        FileUtil.deleteFile(replacePath);
                                                        LanSongFileUtil.deleteFile(cutAEPath);
                                                        MediaScannerManager.getInstance().mediaScanner(resultAEPath);
                                                        PrefUtil.addNewReverseVideoNumber();
                                                        JumpIntentUtil.jumpAEVideoShareActivity(ReverseActivity.this, resultAEPath, 2, null);
                                                        finish();
                                                    } else {
                                                        AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.video_make_error));
                                                    }
                                                }
                                            });

                                        } else {
                                            // If the audio swap fails, reverseAEPath remains on
                                            // disk and a later press reverses the cut clip again
                                            // into a fresh file.
                                            progressDialog.dismissDialog(ReverseActivity.this);
                                            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.replace_voice_faild_tip));

                                        }
                                    }
                                });
                            }

                        } else {
                            progressDialog.dismissDialog(ReverseActivity.this);
                            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.reverse_video_failed_tip));
                        }
                    }
                });
            }
        }

        @Override
        public void onTitleRightImageListener() {

        }
    };

    /**
     * Each time the texture becomes available, a new Surface is wrapped around it. If the player
     * already exists, it is re-pointed at that Surface and rewound to 0; otherwise the player is
     * built now.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            Logger.d("-=onSurfaceTextureAvailable-=");

            videoSurface = new Surface(surfaceTexture);
            if (isInitPlay) {
                mediaPlayer.setSurface(videoSurface);
                mediaPlayer.seekTo(0);
            } else {
                initPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false means the TextureView does not release the SurfaceTexture itself
            // when it is destroyed.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Live feedback while a border is dragged. Times are derived through multiple only for display
     * and preview; startTime/endTime are not changed here.
     */
    private ThumbnailView.OnScrollBorderListener onScrollBorderListener = new ThumbnailView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float left, float right, boolean isScrollLeft) {
            //滑动时动态计算,只用显示
            float startTimeTemp = left * multiple;
            // Example: left 100, right 400, multiple 0.05 gives 5 s and 20 s, so a 15 s span is
            // shown.
            float endTimeTemp = right * multiple;
            Logger.d(String.format("开始：(%s - %s) ,结束：(%s - %s)", left, startTimeTemp, right, endTimeTemp));
            String timeFormat = SystemUtils.getDuration((long) ((endTimeTemp - startTimeTemp) * 1000));
            text_time.setText(timeFormat);

            // Only the border being dragged is previewed: MediaPlayer.seekTo takes milliseconds,
            // hence the ×1000, and lastTime keeps seconds.
            if (isScrollLeft) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) (startTimeTemp * 1000));
                }
                lastTime = startTimeTemp;
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) (endTimeTemp * 1000));
                }
                lastTime = endTimeTemp;
            }
            Logger.d("-=-=滑动后-=-=lastTime:" + lastTime);
        }

        // Called when scrolling settles. It re-reads both intervals from the view, so the
        // committed times match its final state rather than the last drag event.
        @Override
        public void onScrollStateChange() {
            startTime = view_video_thumb.getLeftInterval() * multiple;
            endTime = view_video_thumb.getRightInterval() * multiple;

            Logger.d(String.format("开始：(%s - %s) ,结束：(%s - %s)", view_video_thumb.getLeftInterval(), startTime, view_video_thumb.getRightInterval(), endTime));
        }
    };

    /**
     * Stops playback once the span scheduled by startPlay has elapsed. It does nothing if playback
     * has already stopped.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    };

    private MediaInfo mediaInfo;

    /**
     * Views are bound before initData so that the callbacks it triggers find them. Registration
     * with EventBus happens even if initData finishes the activity, and onDestroy unregisters in
     * both cases.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reverse);
        initUI();
        initData();
        EventBus.getDefault().register(this);

    }

    private void initUI() {
        iv_thumbnail = findViewById(R.id.iv_thumbnail);

        titleBarView = findViewById(R.id.view_title);
        titleBarView.setTitleBarCallback(titleBarCallback);
        titleBarView.setTitleBarBackground(R.color.color_181818);
        titleBarView.setTitleBarLeftImageSrc(R.drawable.arrow_left_white);

        titleBarRightButton = titleBarView.getTitleBarRightButton();
        titleBarRightButton.setText(R.string.video_cut);
        titleBarRightButton.setTextColor(0xFFFFFFFF);

        view_system_content = findViewById(R.id.view_system_content);
        view_local_content = findViewById(R.id.view_local_content);
        view_cut_thumb_layout = findViewById(R.id.view_cut_thumb_layout);

        button_bgm = findViewById(R.id.button_bgm);
        button_bgm.setOnClickListener(this);

        text_time = findViewById(R.id.text_time);
        view_voice_bottom = findViewById(R.id.view_voice_bottom);
        view_thumbnail_layout = findViewById(R.id.view_thumbnail_layout);

        view_video_thumb = findViewById(R.id.view_video_thumb);
        textureView = findViewById(R.id.surface);

        textureView.setOnClickListener(this);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        view_video_thumb.setOnScrollBorderListener(onScrollBorderListener);
        view_video_thumb.setMinInterval(80);
    }

    /**
     * Reads the source path from the "filePath" extra. The dialog is created before validation
     * because it must exist whether the screen continues or finishes.
     */
    private void initData() {
        sourceAEPath = getIntent().getStringExtra("filePath");


        progressDialog = new DialogView(this);
        // An empty path or a missing file ends the screen immediately.
        if (TextUtils.isEmpty(sourceAEPath) || !LanSongFileUtil.fileExist(sourceAEPath)) {
            ToastUtil.shortToast(getString(R.string.file_not_exist));
            finish();
            return;
        }

        MediaInfo.checkFile(sourceAEPath);
        // The dialog stays up through conversion and thumbnail extraction; initThumbs' completion
        // callback is what dismisses it.
        progressDialog.show();
        checkConvertEditVideo();
    }

    /**
     * Ensures the source is in the SDK's editable form. If it is not, it is converted, and the
     * converted output is moved back onto the original path, so every later step keeps using
     * sourceAEPath unchanged.
     */
    private void checkConvertEditVideo() {
        boolean isSupport = EditModeVideo.checkEditModeVideo(sourceAEPath);

        if (isSupport == false) {
            /**
             * 尝试AE模式的可编辑状态转换
             */

            Logger.d("当前不可编辑模式，开始转换...");

            // Held in the field because the progress callback needs the duration to compute a
            // percentage.
            mediaInfo = new MediaInfo(sourceAEPath);

            AEEditModeVideo editModeVideo = new AEEditModeVideo(this, sourceAEPath, new AEEditModeVideo.OnConvertToEditModeListener() {
                @Override
                public void onConvertCompleted(String path) {
                    Logger.d("可编辑模式转换成功");

                    // The converted file is copied to "<source>.temp", then the converted file and
                    // the old source are deleted and the temp file is renamed onto the source
                    // path.
                    String targetPathTemp = sourceAEPath + ".temp";
                    boolean copySuccess = FileUtil.copyFile(path, targetPathTemp);
                    if (copySuccess) {
                        Logger.d("deleteFile path:" + path);
                        LanSongFileUtil.deleteFile(path);//删除原文件
                        File from = new File(targetPathTemp);
                        File to = new File(sourceAEPath);
                        Logger.d("deleteFile sourceAEPath:" + sourceAEPath);
                        LanSongFileUtil.deleteFile(sourceAEPath);//删除重命名前AEPath
                        FileUtils.renameFile(from, to);
                    } else {
                        // If the copy fails, the converted file itself becomes the source, and its
                        // original location is left untouched.
                        sourceAEPath = path;
                    }

                    progressDialog.setProgressMessage(getString(R.string.thumb_make_doing));

                    // initConfig touches views and creates the player, so it is posted to the main
                    // thread.
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            initConfig();
                        }
                    });

                }

                @Override
                public void onProgress(DrawPad v, long currentTimeUs) {
                    // Duration in seconds is turned into microseconds. Example: 10 s gives
                    // 10,000,000 µs, and a callback at 2,500,000 µs yields 25; values past the end
                    // are clamped to 100.
                    long videoDurationUs = (long) (mediaInfo.vDuration * (1000 * 1000));
                    int progress = (int) ((currentTimeUs * 100) / videoDurationUs);
                    if (progress > 100) {
                        progress = 100;
                    }
                    progressDialog.setProgress(getString(R.string.video_makeing_percent), progress);
                }
            });

            // The source must be readable before conversion starts. If it is not, the screen
            // toasts and finishes, and the converter is never started.
            boolean prepare = mediaInfo.prepare();

            if (prepare) {
                editModeVideo.start();
            } else {
                ToastUtil.shortToast(getString(R.string.text_load_file_fail));
                finish();
                return;
            }

        } else {
            Logger.d("当前为可编辑模式，直接使用...");
            initConfig();
        }
    }

    /**
     * Rebuilds MediaInfo from sourceAEPath, because conversion may have replaced that file or the
     * path. Thumbnail extraction starts before the support check and is stopped in onDestroy if
     * the screen finishes.
     */
    private void initConfig() {
        mediaInfo = null;
        mediaInfo = new MediaInfo(sourceAEPath);

        startTime = 0;
        isSupport = mediaInfo.prepare();

        initThumbs();

        if (isSupport) {
            // The default selection is the whole clip: 0 to vDuration.
            endTime = mediaInfo.vDuration;

            // Editors are only created for a readable source. Every later step uses videoEditor,
            // which exists only on this branch.
            editVideoMode = new EditModeVideo(this, sourceAEPath);
            videoEditor = new MyVideoEditor();

            initPlayer();
            // The delay gives the thumbnail view time to lay out, so its intervals hold real
            // positions when multiple is derived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: a 12 s video with intervals 40 and 640 gives 12 / 600 = 0.02 s per
                    // unit.
                    multiple = mediaInfo.vDuration / (view_video_thumb.getRightInterval() - view_video_thumb.getLeftInterval());
                    Logger.d(String.format("getLeftInterval(%s) ,getRightInterval(%s),videoDuration: (%s) ,multiple (%s)", view_video_thumb.getLeftInterval(), view_video_thumb.getRightInterval(), mediaInfo.vDuration, multiple));
                }
            }, 300);
        } else {
            ToastUtil.longToast(getString(R.string.text_load_file_fail));
            finish();
        }
    }

    /**
     * Releases everything this screen started: the event subscription, the dialog, frame
     * extraction, and the player, which is also stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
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

    /**
     * Only a non-empty path switches to replacement mode. An empty one shows a failure toast and
     * leaves isSystem as it was.
     */
    private void refreshReplaceVoice() {
        if (!TextUtils.isEmpty(replaceVoicePath)) {
            button_bgm.setBackgroundResource(R.drawable.yellow_round);
            button_bgm.setText(R.string.restore_bgm);
            isSystem = false;
        } else {
            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.select_voice_fail_tip));
        }
    }

    /**
     * Only the sound button is handled, and it always restores the original sound. In this class a
     * new track arrives only through onBGMSelectEvent. Clicks on the texture view reach this
     * method but match no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_bgm:
                //恢复原声
                button_bgm.setBackgroundResource(R.drawable.red_round);
                button_bgm.setText(R.string.change_voice);
                isSystem = true;
                replaceVoicePath = "";
                break;
        }
    }

    /**
     * Example: a span of 2.5 s fails the 3 s minimum, 16 s passes, and 16.4 s fails with a message
     * that shows 15 s.
     */
    private boolean checkCutTime() {
        if (minCutLength > endTime - startTime) {
            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.video_cut_min_time) + minCutLength + "s");
            return false;
        }
        if (maxCutLength < endTime - startTime) {
            AppToastUtil.getInstance().toastImageFail(ReverseActivity.this, getString(R.string.video_cut_max_time) + (maxCutLength - 1) + "s");
            return false;
        }
        return true;
    }

    /**
     * 创建播放器
     */

    public void initPlayer() {
        // Any earlier player is stopped and released first, because both the surface callback and
        // initConfig can call this method.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("onCompletion");
            }
        });

        try {
            // The flag is set before the data source is set, so even if preparation fails, a later
            // surface only re-attaches to this player.
            isInitPlay = true;
            mediaPlayer.setDataSource(sourceAEPath);
            // videoSurface may still be null if the texture is not ready yet; the surface callback
            // attaches it later through the isInitPlay branch.
            mediaPlayer.setSurface(videoSurface);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Fits the video inside the texture view while keeping its aspect ratio.
                    // Example: a 1080×1500 view and a 1920×1080 video give scale min(0.5625,
                    // 1.389) = 0.5625, so the video is drawn at 1080×607.
                    maxHeight = textureView.getHeight();
                    maxWith = textureView.getWidth();

                    int vWidth = mediaPlayer.getVideoWidth();
                    int vHeight = mediaPlayer.getVideoHeight();
                    Logger.d(String.format("onPrepared wh(%s，%s) v-wh(%s，%s)", vWidth, vHeight, textureView.getWidth(), textureView.getHeight()));

                    float scale = Math.min(maxWith * 1.0f / vWidth, maxHeight * 1.0f / vHeight);
                    int scaleW = (int) (vWidth * scale);
                    int scaleH = (int) (vHeight * scale);

                    // The same params are given to the cover image, so the still frame sits
                    // exactly over the video area.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(DensityUtil.dp2px(8), DensityUtil.dp2px(20), DensityUtil.dp2px(8), DensityUtil.dp2px(20));
                    layoutParams.addRule(RelativeLayout.ABOVE, R.id.view_bottom);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.view_title);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textureView.setLayoutParams(layoutParams);
                    iv_thumbnail.setLayoutParams(layoutParams);
                    Logger.d(String.format("scale(%s),newWH(%s ,%s)", scale, scaleW, scaleH));
                    textureView.setVideoSize(scaleW, scaleH);
                    textureView.requestLayout();
                    // Seeks to 1000 ms so a frame is shown. lastTime is set to 1 second to match,
                    // so the default cover comes from that frame.
                    mediaPlayer.seekTo(1000);
                    lastTime = 1;
                }
            });
            /**
             * 准备...
             */

            mediaPlayer.prepareAsync();
            // 这些机型上以图片作封面
            if (Build.MODEL.equalsIgnoreCase("OPPO A33") || Build.MODEL.equalsIgnoreCase("HUAWEI P8MAX"))
                setImgThumbnail(1000);


        } catch (Exception e) {
            // Errors from setDataSource or prepareAsync are only printed. The player then never
            // reaches onPrepared, and no video is shown.
            e.printStackTrace();
        }
    }

    /**
     * 提取视频帧图片作为缩略图
     */
    private void initThumbs() {
        // Extracts 15 evenly chosen frames to fill the thumbnail strip. The strip is built once
        // all of them have arrived.
        mExtractFrame = new ExtractVideoFrame(ReverseActivity.this, sourceAEPath);
        /**
         * 像素数超过 960*540 时，提取帧图片的宽高减半
         */
        if (mediaInfo.vWidth * mediaInfo.vHeight > 960 * 540) {
            mExtractFrame.setBitmapWH(mediaInfo.vWidth / 2, mediaInfo.vHeight / 2);
        }
        mExtractFrame.setExtractSomeFrame(15);

        mExtractFrame.setOnExtractCompletedListener(new onExtractVideoFrameCompletedListener() {
            @Override
            public void onCompleted(ExtractVideoFrame v) {
                if (!bitmapList.isEmpty()) {
                    // Each frame gets an equal share of the strip width, in integer division.
                    // Example: 1000 px across 15 frames gives 66 px each, and the remainder stays
                    // empty.
                    int maxWith = view_thumbnail_layout.getWidth() / bitmapList.size();
                    for (int i = 0; i < bitmapList.size(); i++) {
                        ImageView imageView = new ImageView(ReverseActivity.this);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(maxWith, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setBackgroundColor(Color.parseColor("#666666"));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmapList.get(i));
                        view_thumbnail_layout.addView(imageView);
                    }
                }
                // endTime is read when extraction completes, not when it starts. The label shows
                // the selected span, which is the full clip at this point.
                text_time.setText(SystemUtils.getDuration((long) (endTime * 1000)));
                progressDialog.dismissDialog(ReverseActivity.this);
            }
        });
        mExtractFrame.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {
            @Override
            public void onExtractBitmap(Bitmap v, long ptsUs) {
                bitmapList.add(v);
                // Each bitmap adds 6.66 percent. Example: after 15 frames the value is (int) 99.9
                // = 99.
                progressDialog.setProgress(getString(R.string.thumb_make_doing), (int) (bitmapList.size() * 6.66));
            }
        });
        mExtractFrame.start();
    }

    /**
     * Watermarks addPath into a new file in the reverse directory and stores the editor's returned
     * path in resultAEPath. An empty returned path is reported as failure. The progress listener
     * is set on the shared videoEditor, replacing the one from the previous step; this works
     * because the steps run one after another.
     */
    private void addLogo(final String addPath, final ThreadListener callback) {

        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("--=add logo progress: " + percent);
                progressDialog.setProgress(getString(R.string.make_video_tip), percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                resultAEPath = LanSongFileUtil.createFile(FileUtil.getAEReverseDir(), ".mp4");

                MediaInfo info = new MediaInfo(addPath);
                info.prepare();
                // The logo image is picked from the video's own width and height, so the watermark
                // scales with the resolution.
                String logoPath = BitmapUtil.getWatermarkPath(info.getWidth(), info.getHeight());
                Logger.d(String.format("-=-==选择倒转视频logo(%s)，Video wh(%s x %s)", logoPath, info.getWidth(), info.getHeight()));
                // The icon is used only for its width, to place the logo at the top-right corner
                // with a 15 px margin. Example: video width 720 and icon width 120 give x = 585, y
                // = 15.
                Bitmap watermarkIcon = BitmapUtil.getWatermarkIcon(info.getWidth(), info.getHeight());
                /**
                 * 执行给视频增加logo帧的方法
                 */

                resultAEPath = videoEditor.executeOverLayVideoFrame(addPath, resultAEPath, logoPath,
                        (info.getWidth() - watermarkIcon.getWidth() - 15),
                        15);

                Logger.i("add video logo success : " + resultAEPath);


                if (callback != null) {
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is judged only by whether the editor returned a non-empty
                            // path.
                            callback.onSuccess(!TextUtils.isEmpty(resultAEPath));
                        }
                    });
                }
            }
        });
    }

    /**
     * Reverses cutAEPath into a fresh file. The field is overwritten with the editor's return
     * value, which is empty on failure.
     */
    private void reverseAE(final ThreadListener callback) {
        Logger.d("-=-=开始倒转-=-=-=");
        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("--=reverse AE progress: " + percent);
                progressDialog.setProgress(getString(R.string.video_reverse_percent), percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                reverseAEPath = LanSongFileUtil.createFile(FileUtil.getAEReverseDir(), ".mp4");

                reverseAEPath = videoEditor.executeVideoReverse(cutAEPath, reverseAEPath);

                Logger.d("-=-=倒转结束-=-=-: " + reverseAEPath + ", cutAEPath:" + cutAEPath);
                if (callback != null) {
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(!TextUtils.isEmpty(reverseAEPath));
                        }
                    });
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so updating the button here does not need a thread switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBGMSelectEvent(BGMSelectEvent event) {
        replaceVoicePath = event.getBgmPath();
        Logger.d(String.format("音频文件选择成功：replaceVoicePath(%s)", replaceVoicePath));

        refreshReplaceVoice();

    }

    /**
     * Replaces the audio of the reversed clip with the chosen track. A new AudioEditor is made on
     * each call, and that editor picks the output path.
     */
    private void replaceAEVoice(final ThreadListener callback) {
        final AudioEditor editor = new AudioEditor();
        editor.setOnAudioEditorProgressListener(new AudioEditor.onAudioEditorProgressListener() {
            @Override
            public void onProgress(AudioEditor v, int percent) {
                Logger.d("--=replace Voice progress: " + percent);

                progressDialog.setProgress(getString(R.string.video_replace_voice_percent), percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                replacePath = editor.executeVideoReplaceAudio(reverseAEPath, replaceVoicePath);

                Logger.d("替换后的视频路径：" + replacePath);
                if (callback != null) {
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(!TextUtils.isEmpty(replacePath));
                        }
                    });
                }
            }
        });
    }

    /**
     * 截取视频
     */
    private void cutVideo(ThreadListener callback) {
        // cutAEPath is cleared first, so a failed cut leaves the title bar in its first stage and
        // the next press cuts again.
        cutAEPath = "";
        // An empty or inverted selection fails at once, and the callback runs on the calling
        // thread without any background work.
        if (endTime <= startTime) {
            Logger.d("视频裁剪选择错误");
            if (callback != null) {
                callback.onSuccess(false);
            }
            return;
        }
        Logger.d(String.format("开始裁剪视频( %s -- %s )", startTime, (endTime - startTime)));
        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("--=cut progress: " + percent);
                progressDialog.setProgress(getString(R.string.cut_video_percent), percent);
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The editor takes a start time and a duration, not an end time. Example: start 4
                // s and end 12 s cut 8 s beginning at 4 s.
                cutAEPath = videoEditor.executeCutVideoExact(sourceAEPath, startTime, (endTime - startTime));

                if (callback != null) {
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

    /**
     * 开始播放
     */
    private void startPlay() {
        // Plays only the selected span: it seeks to the start in milliseconds, plays, and
        // schedules a stop after (end - start) seconds, cancelling any earlier pending stop.
        if (mediaPlayer != null) {
            handler.removeCallbacks(timeOutRunnable);
            mediaPlayer.seekTo((int) (startTime * 1000));
            mediaPlayer.start();
            handler.postDelayed(timeOutRunnable, (long) ((endTime - startTime) * 1000));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is showing, every key is consumed, including back, so the screen cannot
        // be left in the middle of a step.
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 图片快照 对应特殊机型
     *
     * @param millTime
     */
    private void setImgThumbnail(int millTime) {
        // Shows an image loaded from the source path over the video area, in place of the video
        // surface.
        Logger.d("-=-=-=-=特殊机型设置封面-=-=-");
        iv_thumbnail.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        ImageLoader.displayImage(iv_thumbnail, sourceAEPath, options);
    }

    private void setVideoThumb() {
        // After the cut, a still cover replaces the live video: a positive lastTime picks the
        // frame nearest that second. Example: 6.5 s becomes 6,500,000 µs for getFrameAtTime.
        iv_thumbnail.setVisibility(View.VISIBLE);
        Logger.d("-=-=-=设置剪切后，封面-=-=lastTime:" + lastTime);
        if (lastTime > 0 ) {
            //采用当前seekTo位置作封面
            MediaMetadataRetriever metadataRetr = new MediaMetadataRetriever();
            metadataRetr.setDataSource(this, Uri.parse(sourceAEPath));
            Bitmap bitmap = metadataRetr.getFrameAtTime((long) (lastTime * 1000 * 1000), MediaMetadataRetriever.OPTION_CLOSEST);
            iv_thumbnail.setImageBitmap(bitmap);

        } else {
            //提取一帧作封面
            String outFilePath = videoEditor.executeGetOneFrame(sourceAEPath, lastTime * 1000);
            RequestOptions options = new RequestOptions();
            ImageLoader.displayImage(iv_thumbnail, outFilePath, options);
        }
    }
}
