package com.evtaro.znqsy.module.video.remove;

import android.graphics.Rect;
import android.media.MediaScannerConnection;

import com.blankj.utilcode.util.StringUtils;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.FileUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Removes a watermark from a video: the user boxes it on a frame of the video, and every frame has
 * that box filled in from the pixels around it (ffmpeg's delogo filter). The result is a new video
 * in the video save folder; the source stays as it is.
 */
public class VideoRmWMPresenter extends AbstractPresenter<VideoRmWMView> {

    private String videoPath;
    private String framePath;
    private int videoWidth;
    private int videoHeight;
    /** The box in video pixels, or null while the user has drawn none. */
    private Rect logoRect;

    public VideoRmWMPresenter(VideoRmWMView view) {
        super(view);
    }

    /**
     * Reads the video and takes the frame the user draws on.
     */
    public void init(final String path) {
        videoPath = path;
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String frame) {
                framePath = frame;
                view.showFrame(frame, videoWidth, videoHeight);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                ToastUtil.showMessage(StringUtils.getString(R.string.text_file_parsing_error));
                view.finish();
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) {
                MediaInfo info = new MediaInfo(path);
                if (!info.prepare() || info.getWidth() <= 0) {
                    emitter.onError(new IllegalArgumentException("not a video: " + path));
                    return;
                }
                videoWidth = info.getWidth();
                videoHeight = info.getHeight();
                // A frame one second in (or from the middle of a shorter video) rather than the
                // often black first one.
                float positionMs = Math.min(1000f, info.vDuration * 1000f / 2);
                String frame = new VideoEditor().executeGetOneFrame(path, positionMs);
                if (frame == null) {
                    emitter.onError(new IllegalArgumentException("no frame: " + path));
                    return;
                }
                emitter.onNext(frame);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    /**
     * The box drawn on the shown frame (showWidth x showHeight pixels), kept in video pixels.
     */
    public void setRect(Rect rect, int showWidth, int showHeight) {
        if (showWidth <= 0 || showHeight <= 0 || videoWidth <= 0) {
            return;
        }
        float scaleX = videoWidth * 1f / showWidth;
        float scaleY = videoHeight * 1f / showHeight;
        logoRect = new Rect(Math.round(rect.left * scaleX), Math.round(rect.top * scaleY),
                Math.round(rect.right * scaleX), Math.round(rect.bottom * scaleY));
    }

    /**
     * Writes the video without the boxed watermark, then tells the file lists and closes the
     * screen.
     */
    public void removeWaterMark() {
        if (logoRect == null) {
            ToastUtil.showMessage(StringUtils.getString(R.string.text_no_operation));
            return;
        }
        final Rect rect = new Rect(logoRect);
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String path) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), path));
                MediaScannerConnection.scanFile(getCurrentActivity().getApplicationContext(), new String[]{path}, null, null);
                FileUtils.eventBusNotiRefreshFile(path, 2);
                view.finish();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(StringUtils.getString(R.string.video_wm_failed));
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) {
                String outPath = VideoUtils.getVideoSaveFilePath() + File.separator + System.currentTimeMillis() + ".mp4";
                if (removeWaterMark(videoPath, videoWidth, videoHeight, rect, outPath)) {
                    emitter.onNext(outPath);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("delogo failed: " + videoPath));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(StringUtils.getString(R.string.text_processing), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LanSongFileUtil.deleteFile(framePath);
    }

    /**
     * Fills rect (video pixels) of every frame of srcPath from its surroundings, into dstPath.
     * The box is kept one pixel inside the left and top edges and two inside the right and bottom
     * ones, as delogo needs pixels around it.
     */
    static boolean removeWaterMark(String srcPath, int videoWidth, int videoHeight, Rect rect, String dstPath) {
        if (videoWidth < 5 || videoHeight < 5) {
            return false;
        }
        int left = Math.max(1, Math.min(rect.left, videoWidth - 3));
        int top = Math.max(1, Math.min(rect.top, videoHeight - 3));
        int right = Math.max(left + 1, Math.min(rect.right, videoWidth - 2));
        int bottom = Math.max(top + 1, Math.min(rect.bottom, videoHeight - 2));
        String filter = "delogo=x=" + left + ":y=" + top + ":w=" + (right - left) + ":h=" + (bottom - top);
        int code = new VideoEditor().executeVideoEditor(new String[]{"-i", srcPath, "-map", "0:v:0", "-map", "0:a:0?",
                "-vf", filter, "-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dstPath});
        File out = new File(dstPath);
        if (code == 0 && out.length() > 0) {
            return true;
        }
        out.delete();
        return false;
    }
}
