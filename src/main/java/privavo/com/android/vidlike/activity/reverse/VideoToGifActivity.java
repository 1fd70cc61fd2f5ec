/*
 * Lets the user pick a segment of a video file and turns it into a watermarked GIF. initData reads
 * the "filePath" extra, checkConvertEditVideo converts the file to edit mode if needed, and
 * initConfig then extracts thumbnails, prepares a preview player and derives the seconds-per-unit
 * factor for the border view. Border drags update startTime and endTime. The title's right button
 * then chains cutVideo, startVideoToGif and addLogo, each running on a background thread and
 * reporting back on the main thread. videoEditor and progressDialog are shared by every stage, and
 * each stage sets its own progress listener on the editor.
 */
package privavo.com.android.vidlike.activity.reverse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import privavo.com.android.vidlike.utils.AppToastUtil;
import privavo.com.android.vidlike.utils.BitmapUtil;
import privavo.com.android.vidlike.utils.DateFormatUtil;
import privavo.com.android.vidlike.utils.DensityUtil;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.FileUtils;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.JumpIntentUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.aeUtils.AEEditModeVideo;
import privavo.com.android.vidlike.utils.aeUtils.MyVideoEditor;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.ThumbnailView;
import privavo.com.android.vidlike.view.dialog.DialogView;

import com.bumptech.glide.request.RequestOptions;
import com.evtaro.znqsy.utils.SaveUtils;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.onExtractVideoFrameCompletedListener;
import com.lansosdk.box.onExtractVideoFrameProgressListener;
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

public class VideoToGifActivity extends Activity {
    private static String TAG = "OverSeaLog_" + VideoToGifActivity.class.getSimpleName();

    private AppTitleBarView titleBarView;
    private Button titleBarRightButton;
    private ImageView iv_thumbnail;
    private LinearLayout view_thumbnail_layout;
    private TextView text_time;
    private ThumbnailView view_video_thumb;
    private TextureRenderView textureView;

    private boolean isExecuting = false;
    private EditModeVideo editVideoMode;
    /**
     * Path of the input video; after an edit-mode conversion it may point at the converter's
     * output instead of the intent's path.
     */
    private String sourceAEPath;
    private String resultAEPath;
    /**
     * Output of the last cut; cleared to "" when a cut starts and tested by the title button to
     * ignore later taps.
     */
    private String cutAEPath;
    private String gifPath;
    private String replaceVoicePath;
    private String reverseAEPath;
    private String replacePath;
    private MediaInfo mediaInfo;
    private MediaPlayer mediaPlayer = null;
    private List<Bitmap> bitmapList = new ArrayList<>();
    private Surface videoSurface;
    /**
     * Size of the texture view, read when the player is prepared and used to fit the video inside
     * it.
     */
    private int maxHeight;
    private int maxWith;
    private boolean isSystem = true;
    private boolean isSupport = false;
    private DialogView progressDialog;
    private ExtractVideoFrame mExtractFrame;
    /**
     * Becomes true the first time the editor reports 100 during GIF conversion, so progress after
     * that maps into 50–100 instead of 0–50.
     */
    private boolean toGif = false;
    /**
     * Set once initPlayer has configured a player, so a surface that arrives later only needs to
     * be attached.
     */
    private boolean isInitPlay = false;
    private Handler handler = new Handler();
    /**
     * Bounds of the selected segment in seconds; initConfig starts them at 0 and the full
     * duration.
     */
    private float startTime, endTime;
    /**
     * Segment length limits in seconds, enforced by checkCutTime.
     */
    private int maxCutLength = 16;
    private int minCutLength = 3;
    /**
     * Seconds per unit of ThumbnailView border position, equal to duration / (right − left). For
     * example, 12 s over borders 0 and 480 gives 0.025 s per unit. It stays 0 until the delayed
     * task in initConfig runs, so border events before then map to 0 s.
     */
    private float multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initUI looks up its views.
        setContentView(R.layout.activity_video_to_gif);

        initUI();
        initData();
    }

    private void initUI(){
        iv_thumbnail = findViewById(R.id.iv_thumbnail);

        titleBarView = findViewById(R.id.view_title);
        titleBarView.setTitleBarCallback(titleBarCallback);
        titleBarView.setTitleBarBackground(R.color.color_181818);
        titleBarView.setTitleBarLeftImageSrc(R.drawable.arrow_left_white);
        titleBarRightButton = titleBarView.getTitleBarRightButton();
        titleBarRightButton.setText(getString(R.string.video_cut));
        titleBarRightButton.setTextColor(Color.WHITE);

        text_time = findViewById(R.id.text_time);
        view_thumbnail_layout = findViewById(R.id.view_thumbnail_layout);
        view_video_thumb = findViewById(R.id.view_video_thumb);
        textureView = findViewById(R.id.surface);
        // The player may be created before the surface exists; this listener attaches or creates
        // it once the texture is ready.
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        view_video_thumb.setOnScrollBorderListener(onScrollBorderListener);
        view_video_thumb.setMinInterval(80);
    }

    private AppTitleBarView.TitleBarCallback titleBarCallback = new AppTitleBarView.TitleBarCallback() {
        @Override
        public void onTitleLeftListener() {
            finish();
        }

        @Override
        public void onTitleRightButtonListener() {
            // checkCutTime shows its own toast when the segment length is out of range.
            if(!checkCutTime())
                return;
            // Once a cut has stored its output path, further taps return here without starting
            // another run.
            if(!TextUtils.isEmpty(cutAEPath))
                return;
            progressDialog.show();
            cutVideo(new ThreadListener() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    if(isSuccess){
                        titleBarRightButton.setText(R.string.start_convert);
                        // Border scrolling is turned off so the selection cannot change while the
                        // GIF is being made.
                        view_video_thumb.setScrollEnable(false);
                        startVideoToGif(isSuccess1 -> {
                            if(isSuccess1){
                                // The final GIF keeps the converted file's name but lives in the
                                // GIF directory, so ".../x/abc.gif" becomes getGifDir() +
                                // "/abc.gif".
                                String addLogoAfterFilePath = gifPath.substring(gifPath.lastIndexOf("/") + 1);
                                String addLogoAfterPath = FileUtil.getGifDir() + File.separator + addLogoAfterFilePath;
                                // The GIF's size picks the watermark; if fewer than two dimensions
                                // come back, 100 × 100 is passed instead.
                                int[] wh = BitmapUtil.getImageWidthHeight(gifPath);
                                if(wh.length > 1){
                                    addLogo(gifPath, addLogoAfterPath, wh[0] ,wh[1], null);
                                }else{
                                    addLogo(gifPath, addLogoAfterPath, 100 ,100, null);
                                }

                            }else{
                                progressDialog.dismissDialog(VideoToGifActivity.this);
                                AppToastUtil.getInstance().toastImageFail(VideoToGifActivity.this, getString(R.string.video_to_gif_faild));
                            }
                        });
                    }else {
                        // A failed cut leaves cutAEPath empty, so the user can adjust the
                        // selection and tap again.
                        progressDialog.dismissDialog(VideoToGifActivity.this);
                        AppToastUtil.getInstance().toastImageFail(VideoToGifActivity.this, getString(R.string.cut_video_failed_tip));
                    }
                }
            });

        }

        @Override
        public void onTitleRightImageListener() {

        }
    };

    private void initData(){
        // progressDialog is created here, before any path that shows it or updates it from a
        // callback.
        sourceAEPath = getIntent().getStringExtra("filePath");
        progressDialog = new DialogView(this);

        // The path has to be non-empty and point at an existing file; otherwise the screen closes
        // right away after a toast.
        if(!TextUtils.isEmpty(sourceAEPath) && LanSongFileUtil.fileExist(sourceAEPath)){
            Logger.d(TAG, "sourceAEPath: " + sourceAEPath);
            progressDialog.show();
            checkConvertEditVideo();
        }else{
            ToastUtil.shortToast(getString(R.string.file_not_exist));
            finish();
        }

    }

    private void checkConvertEditVideo(){
        // Files that are not in edit mode are first converted through AEEditModeVideo, with the
        // dialog showing progress; others go straight to initConfig.
        if(!EditModeVideo.checkEditModeVideo(sourceAEPath)){
            Logger.d(TAG, "当前不可编辑模式，开始转换...");
            // Built before conversion because the progress callback below divides by its
            // vDuration.
            mediaInfo = new MediaInfo(sourceAEPath);
            AEEditModeVideo editModeVideo = new AEEditModeVideo(this, sourceAEPath, new AEEditModeVideo.OnConvertToEditModeListener() {
                @Override
                public void onConvertCompleted(String outputPath) {
                    Logger.d(TAG, "可编辑模式转换成功");

                    // The converted output is copied next to the source as ".temp". The output and
                    // the original are deleted, and the temp file is renamed to the original name,
                    // so sourceAEPath keeps its value but now names the edit-mode file.
                    String newOutputPath = sourceAEPath + ".temp";
                    if(FileUtil.copyFile(outputPath, newOutputPath)){
                        Logger.d("deleteFile path:" + outputPath);
                        LanSongFileUtil.deleteFile(outputPath);

                        File newFile = new File(newOutputPath);
                        File orgFile = new File(sourceAEPath);
                        Logger.d("deleteFile sourceAEPath:" + sourceAEPath);
                        LanSongFileUtil.deleteFile(sourceAEPath);

                        FileUtils.renameFile(newFile, orgFile);
                    }else{
                        // If the copy fails, the converter's output path is used directly as the
                        // source.
                        sourceAEPath = outputPath;
                    }

                    progressDialog.setProgressMessage(getString(R.string.thumb_make_doing));
                    initConfig();
                }

                @Override
                public void onProgress(DrawPad v, long currentTimeUs) {
                    // Percent is elapsed microseconds over duration in microseconds. For example,
                    // with vDuration 20.0 s (20,000,000 µs), 5,000,000 µs gives 25; values above
                    // 100 are clamped.
                    int percent = (int) (currentTimeUs*100 / (long)(mediaInfo.vDuration*1000000));
                    if(percent > 100){
                        percent = 100;
                    }
                    Logger.d(TAG, "======onProgress:" + percent);
                    progressDialog.setProgress(getString(R.string.video_makeing_percent), percent);
                }
            });
            // The conversion starts only if the source can be probed, because the progress
            // callback needs mediaInfo.vDuration. On failure a toast is shown and the screen
            // closes, which also closes the progress dialog.
            if(mediaInfo.prepare())
                editModeVideo.start();
            else {
                ToastUtil.shortToast(getString(R.string.text_load_file_fail));
                finish();
            }
        }else {
            Logger.d(TAG, "当前为可编辑模式，直接使用...");
            initConfig();
        }
    }

    private void initConfig(){
        // Rebuilt because the file at sourceAEPath may have been replaced by the conversion above.
        mediaInfo = null;
        mediaInfo = new MediaInfo(sourceAEPath);
        startTime = 0;
        // initThumbs runs before isSupport is checked and reads vWidth and vHeight from this same
        // mediaInfo.
        isSupport = mediaInfo.prepare();

        initThumbs();

        MediaInfo.checkFile(sourceAEPath);
        if (isSupport) {
            endTime = mediaInfo.vDuration;
            editVideoMode = new EditModeVideo(this, sourceAEPath);
            // The editor created here is the one cutVideo, startVideoToGif and addLogo all rely
            // on.
            videoEditor = new MyVideoEditor();
            initPlayer();
            // multiple is computed 300 ms later from the border positions the thumbnail view
            // reports at that moment.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiple = mediaInfo.vDuration / (view_video_thumb.getRightInterval() - view_video_thumb.getLeftInterval());
                    Logger.d(String.format("getLeftInterval(%s) ,getRightInterval(%s),videoDuration: (%s) ,multiple (%s)", view_video_thumb.getLeftInterval(), view_video_thumb.getRightInterval(), mediaInfo.vDuration,multiple));

                }
            },300);
        } else {
            ToastUtil.longToast("AE is Error !!!");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what this screen owns: the dialog, a running frame extraction and the preview
        // player.
        super.onDestroy();
        if(progressDialog != null)
            progressDialog.dismissDialog(this);
        if(mExtractFrame != null) {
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
     * The selected length endTime − startTime must lie between 3 and 16 s. A 2.5 s selection fails
     * the first test and a 16.5 s one fails the second, each with a toast.
     */
    private boolean checkCutTime(){
        if(minCutLength > endTime-startTime){
            AppToastUtil.getInstance().toastImageFail(this, getString(R.string.video_cut_min_time) + minCutLength + "s");
            return false;
        }

        if(maxCutLength < endTime-startTime){
            AppToastUtil.getInstance().toastImageFail(this, getString(R.string.video_cut_max_time) + (maxCutLength-1)+ "s");
            return false;
        }

        return true;
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.d("-=onSurfaceTextureAvailable-=");
            // If the player already exists it is attached to the new surface and rewound to 0;
            // otherwise a player is built now.
            videoSurface = new Surface(surface);
            if(isInitPlay){
                mediaPlayer.setSurface(videoSurface);
                mediaPlayer.seekTo(0);
            }else{
                initPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public void initPlayer() {
        // Any earlier player is stopped and released, so each call leaves exactly one player.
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
                Logger.d("onCompletion");
            }
        });

        try {
            isInitPlay = true;
            mediaPlayer.setDataSource(sourceAEPath);
            // videoSurface may still be null at this point; onSurfaceTextureAvailable attaches the
            // surface when it arrives.
            mediaPlayer.setSurface(videoSurface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    maxHeight = textureView.getHeight();
                    maxWith = textureView.getWidth();

                    int vw = mediaPlayer.getVideoWidth();
                    int vh = mediaPlayer.getVideoHeight();


                    Logger.d(String.format("onPrepared wh(%s，%s) v-wh(%s，%s)", vw, vh, textureView.getWidth(),textureView.getHeight()));
                    // The smaller ratio fits the whole video inside the view while keeping its
                    // aspect. For example, a 1080 × 1200 view and 1920 × 1080 video give
                    // min(0.5625, 1.111) = 0.5625, which yields 1080 × 607.
                    float scale = Math.min(maxWith * 1.0f / vw, maxHeight * 1.0f / vh);

                    int width = (int) (vw * scale);
                    int height = (int) (vh * scale);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The view is placed between the title bar and the bottom area with fixed dp
                    // margins and centred in its parent.
                    params.setMargins(DensityUtil.dp2px(8), DensityUtil.dp2px(20), DensityUtil.dp2px(8), DensityUtil.dp2px(20));
                    params.addRule(RelativeLayout.ABOVE, R.id.view_bottom);
                    params.addRule(RelativeLayout.BELOW, R.id.view_title);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    textureView.setLayoutParams(params);

                    Logger.d(String.format("scale(%s),newWH(%s ,%s)", scale, width, height));
                    textureView.setVideoSize(width, height);
                    textureView.requestLayout();

                    // Seeks to 1 s; playback itself is not started here.
                    mediaPlayer.seekTo(1000);
                }
            });
            mediaPlayer.prepareAsync();

            // On two specific device models an ImageView showing the source is also made visible.
            if (android.os.Build.MODEL.equalsIgnoreCase("OPPO A33") || android.os.Build.MODEL.equalsIgnoreCase("HUAWEI P8MAX")) {
                setImgThumbnail(1000);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initThumbs(){
        mExtractFrame = new ExtractVideoFrame(this, sourceAEPath);
        // Sources above 518400 pixels are extracted at half width and height. For example, 1920 ×
        // 1080 (2,073,600 pixels) gives 960 × 540 frames.
        if ((mediaInfo.vWidth * mediaInfo.vHeight) > 518400) {
            mExtractFrame.setBitmapWH(mediaInfo.vWidth/2, mediaInfo.vHeight/2);
        }
        mExtractFrame.setExtractSomeFrame(15);
        mExtractFrame.setOnExtractCompletedListener(new onExtractVideoFrameCompletedListener() {
            @Override
            public void onCompleted(ExtractVideoFrame v) {
                // Each frame gets an equal share of the strip's width. For example, 1080 px over
                // 15 frames gives 72 px per image.
                if(!bitmapList.isEmpty()){
                    int kW = view_thumbnail_layout.getWidth()/bitmapList.size();

                    for (int i = 0; i < bitmapList.size(); i++) {
                        ImageView imageView = new ImageView(VideoToGifActivity.this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(kW, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(params);
                        imageView.setBackgroundColor(Color.parseColor("#666666"));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(bitmapList.get(i));
                        view_thumbnail_layout.addView(imageView);
                    }
                }
                // The label shows the full duration here, since endTime still equals vDuration at
                // this point.
                text_time.setText(DateFormatUtil.convertSecondsToTime((long)endTime));
                progressDialog.dismissDialog(VideoToGifActivity.this);
            }
        });
        mExtractFrame.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {
            @Override
            public void onExtractBitmap(Bitmap abmp, long ptUs) {
                bitmapList.add(abmp);
                // Each frame adds about 6.66 percent, so 15 frames report (int) 99.9 = 99.
                progressDialog.setProgress(getString(R.string.thumb_make_doing),(int)(bitmapList.size() * 6.66));
            }
        });
        mExtractFrame.start();

    }

    private MyVideoEditor videoEditor;
    private void cutVideo(final ThreadListener callback){
        // Cleared first so the title button treats the screen as not yet cut until this run stores
        // a path.
        cutAEPath = "";

        // An empty or inverted selection fails at once, without touching the editor.
        if(endTime <= startTime){
            Logger.d("视频裁剪选择错误");
            if(callback != null){
                callback.onSuccess(false);
            }
            return;
        }

        Logger.d(String.format("开始裁剪视频( %s -- %s )", (startTime), (endTime-startTime)));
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
                // The exact cut runs on a background thread, starting at startTime with length
                // endTime − startTime. The listener is then cleared so the next stage can install
                // its own, and the result is posted back to the main thread.
                cutAEPath = videoEditor.executeCutVideoExact(sourceAEPath, startTime, endTime - startTime);
                videoEditor.setOnProgessListener(null);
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

    public void startVideoToGif(final OnVideoToGifListener callback){
        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("视频转Gif的进度: " + percent);

                // The editor's progress is shown in two halves. Before toGif flips, 40 shows as
                // 20; after it flips, 40 shows as 70.
                if(!toGif){
                    progressDialog.setProgress(getString(R.string.video_to_gif) + ":", percent/2);
                }
                else{
                    progressDialog.setProgress(getString(R.string.video_to_gif) + ":", percent/2 + 50);
                }

                if(percent == 100){
                    toGif = true;
                }
            }
        });

        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Reads cutAEPath, so this must only run after cutVideo has succeeded; an empty
                // result means failure.
                gifPath = videoEditor.executeConvertToGif(cutAEPath, 50, 0, 0, 24);
                videoEditor.setOnProgessListener(null);
                Logger.d("视频转换为Gif的路径:" + gifPath);
                if(callback != null){
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(!TextUtils.isEmpty(gifPath));
                        }
                    });
                }
            }
        });
    }

    /**
     * Plays the selected segment. Any pending stop is removed first, then playback seeks to
     * startTime. A stop is posted for the segment length, so a 2.0–7.5 s selection seeks to 2000
     * ms and stops after 5500 ms.
     */
    private void startPlay() {
        if (mediaPlayer != null) {
            handler.removeCallbacks(timeOutRunnable);
            mediaPlayer.seekTo((int) (startTime * 1000));
            mediaPlayer.start();

            handler.postDelayed(timeOutRunnable, (long)((endTime - startTime)*1000f));
        }
    }

    private ThumbnailView.OnScrollBorderListener onScrollBorderListener = new ThumbnailView.OnScrollBorderListener() {
        @Override
        public void OnScrollBorder(float start, float end, boolean isScrollRight) {
            // Border positions times multiple give seconds; the label shows the selected length,
            // and the player seeks to the start or end time depending on isScrollRight.
            float newStartTime = multiple*start;
            float newEndTime = multiple*end;

            Logger.d(String.format("开始：(%s - %s) ,结束：(%s - %s)", start, newStartTime, end, newEndTime));

            text_time.setText(DateFormatUtil.convertSecondsToTime((long)(newEndTime - newStartTime)));

            if(isScrollRight){
                if (mediaPlayer != null){
                    mediaPlayer.seekTo((int) (newStartTime * 1000));
                }
            }else{
                if (mediaPlayer != null){
                    mediaPlayer.seekTo((int) (newEndTime * 1000));
                }
            }

        }

        @Override
        public void onScrollStateChange() {
            // startTime and endTime are only committed here, from the view's current borders, not
            // during each drag event.
            startTime = view_video_thumb.getLeftInterval() * multiple;
            endTime = view_video_thumb.getRightInterval() * multiple;
            Logger.d(String.format("开始：(%s - %s) ,结束：(%s - %s)", view_video_thumb.getLeftInterval(), startTime, view_video_thumb.getRightInterval(), endTime));
        }
    };


    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // 判断是否超时
            if (mediaPlayer != null) {
                // Stops playback when the segment's time is up, but only if the player is still
                // playing.
                if (mediaPlayer.isPlaying() == true) {
                    mediaPlayer.stop();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is showing, every key is consumed, so back cannot close the screen
        // during a running stage.
        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * timeStamp is only logged; the image shown is loaded from the source path.
     */
    private void setImgThumbnail(int timeStamp) {
        Logger.d("setImgThumbnail seekTo:" + timeStamp);

        iv_thumbnail.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        ImageLoader.displayImage(iv_thumbnail, sourceAEPath, options);
    }

    /**
     * 功能：添加水印
     * @param addLogoBeforePath 需要添加水印的图片路径
     * @param addLogoAfterPath 已添加好水印的图片路径
     */
    private void addLogo(String addLogoBeforePath, String addLogoAfterPath, int w, int h, ThreadListener listener){
        Logger.d(String.format("-=-=-开始添加水印到GIF=-=source(%s)，outPath(%s)，WH(%s x %s)", addLogoBeforePath, addLogoAfterPath, w, h));
        videoEditor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Logger.d("水印添加中---" + percent);
            }
        });

        progressDialog.setProgressMessage("图片合成中...");
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The watermark image is chosen from the GIF's size. It is placed 10 px from the
                // left and 10 px above the bottom, so h 480 and logo height 40 give y = 430.
                String logoPath = BitmapUtil.getGifWatermarkPath(w, h);
                Logger.d(String.format("-=-==选择GIF logo(%s)", logoPath));

                int[] wh = BitmapUtil.getImageWidthHeight(logoPath);
                Logger.d(String.format("水印图片宽高（%s x %s）", wh[0], wh[1]));

                String outPath = videoEditor.executeGifOverLayPicture(addLogoBeforePath, logoPath, addLogoAfterPath, 10, h-wh[1]-10);
                Logger.d("水印添加完成，地址：" + outPath);
                // If the overlay returns no path, the unmarked GIF is copied to the target
                // instead. On success the intermediate GIF is deleted.
                if(TextUtils.isEmpty(outPath)){
                    LanSongFileUtil.copyFile2(addLogoBeforePath, addLogoAfterPath);
                    outPath = addLogoAfterPath;
                }else{
                    FileUtil.deleteFile(addLogoBeforePath);
                }

                // From Android 11 (API 30) the result is saved into the album through SaveUtils,
                // and once that succeeds outPath is replaced by the album path. That new path is what
                // the toast shows and what the share screen gets. displayName keeps its leading "/".
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String displayName = outPath.substring(outPath.lastIndexOf("/"));
                    boolean result = SaveUtils.saveImgFileToAlbum(getApplicationContext(), outPath, displayName);
                    if (result) {
                        outPath = SaveUtils.getFilePath() + displayName;
                    }
                    Log.d("yyy", "onDoneClick saveBitmapToAlbum result=" + result + ", path=" + outPath);
                }
                com.seldarel.commonlib.utils.toast.ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), outPath));

                // Below Android 11 the saved file is passed to FileUtil.notiDownloadedEvent with
                // type 4.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    FileUtil.notiDownloadedEvent(outPath, 4);
                }

                // Ends the pipeline by closing the dialog, opening the share screen with the final
                // path, and closing this screen.
                progressDialog.dismissDialog(VideoToGifActivity.this);
                JumpIntentUtil.jumpAEVideoShareActivity(VideoToGifActivity.this, outPath, 3, "");
                finish();
            }
        });

    }

    /**
     * Result callback for cutVideo, receiving whether a cut path was produced.
     */
    private interface ThreadListener{
        public void onSuccess(boolean isSuccess);
    }

    /**
     * Result callback for startVideoToGif, receiving whether a GIF path was produced.
     */
    private interface OnVideoToGifListener{
        public void onSuccess(boolean isSuccess);
    }

}
