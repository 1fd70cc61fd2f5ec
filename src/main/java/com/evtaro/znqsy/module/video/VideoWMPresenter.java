package com.evtaro.znqsy.module.video;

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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What adding and removing a watermark on a video share: reading the video and a frame of it to
 * show, and writing the new video into the video save folder (the source stays as it is).
 */
public abstract class VideoWMPresenter extends AbstractPresenter<VideoWMView> {

    protected String videoPath;
    private String framePath;
    protected int videoWidth;
    protected int videoHeight;

    protected VideoWMPresenter(VideoWMView view) {
        super(view);
    }

    /**
     * Reads the video and takes the frame the user works on.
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

    /** Writes the new video to outPath; false when it could not. */
    protected interface Writer {
        boolean write(String outPath) throws IOException;
    }

    /**
     * Runs writer off the main thread on a new path in the video save folder, then tells the file
     * lists and closes the screen.
     */
    protected void save(final Writer writer) {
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
                String outPath = VideoUtils.getVideoSaveFilePath() + File.separator + System.currentTimeMillis() + ".mp4";
                if (writer.write(outPath)) {
                    emitter.onNext(outPath);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("watermark failed: " + videoPath));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(StringUtils.getString(R.string.text_processing), false);
    }

    /**
     * Runs ffmpeg with the given input and filter arguments, encoding to H.264/AAC into dstPath;
     * a failed or empty result is deleted.
     */
    protected static boolean encode(String dstPath, String... args) {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        Collections.addAll(command, "-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-b:a", "128k", dstPath);
        int code = new VideoEditor().executeVideoEditor(command.toArray(new String[0]));
        File out = new File(dstPath);
        if (code == 0 && out.length() > 0) {
            return true;
        }
        out.delete();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LanSongFileUtil.deleteFile(framePath);
    }
}
