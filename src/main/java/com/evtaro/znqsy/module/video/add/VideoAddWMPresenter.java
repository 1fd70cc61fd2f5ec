package com.evtaro.znqsy.module.video.add;

import android.graphics.Bitmap;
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
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Adds a watermark to a video: the watermark picture the user placed on a frame of the video is
 * stamped on every frame (ffmpeg's overlay filter). The result is a new video in the video save
 * folder; the source stays as it is.
 */
public class VideoAddWMPresenter extends AbstractPresenter<VideoAddWMView> {

    private String videoPath;
    private String framePath;
    private int videoWidth;
    private int videoHeight;

    public VideoAddWMPresenter(VideoAddWMView view) {
        super(view);
    }

    /**
     * Reads the video and takes the frame the watermark is placed on.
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
     * Stamps the watermark picture (drawn at video scale) with its top left corner at (x, y) in
     * video pixels on every frame, then tells the file lists and closes the screen.
     */
    public void addWaterMark(final Bitmap watermark, final int x, final int y) {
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
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws IOException {
                String markPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".png");
                FileOutputStream out = new FileOutputStream(markPath);
                try {
                    watermark.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                String outPath = VideoUtils.getVideoSaveFilePath() + File.separator + System.currentTimeMillis() + ".mp4";
                boolean success = addWaterMark(videoPath, markPath, x, y, outPath);
                LanSongFileUtil.deleteFile(markPath);
                if (success) {
                    emitter.onNext(outPath);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("overlay failed: " + videoPath));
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
     * Stamps the picture markPath at (x, y) on every frame of srcPath into dstPath.
     */
    static boolean addWaterMark(String srcPath, String markPath, int x, int y, String dstPath) {
        int code = new VideoEditor().executeVideoEditor(new String[]{"-i", srcPath, "-i", markPath,
                "-filter_complex", "[0:v][1:v]overlay=" + x + ":" + y + "[v]",
                "-map", "[v]", "-map", "0:a:0?",
                "-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dstPath});
        File out = new File(dstPath);
        if (code == 0 && out.length() > 0) {
            return true;
        }
        out.delete();
        return false;
    }
}
