/*
 * Runs the checks and preprocessing that a chosen image or video needs before an editing screen
 * opens, then opens the screen picked by the request code. Each public method builds a
 * DisposableObserver, creates an Observable that does the file work on the io scheduler and emits
 * one value or one error, observes it on the main thread, registers the observer in
 * mCompositeDisposable and only then shows the loading dialog. Every onNext and onError path hides
 * that dialog before acting. checkWatermarkImage hands an accepted path on to rotateImage, so that
 * flow runs two background steps and shows the dialog twice.
 */
package privavo.com.android.vidlike.view.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;
import android.widget.Toast;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.reverse.VideoToGifActivity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import oversea.com.android.app.core.base.CoreApplication;

public class MainHomePresenter extends AbstractPresenter<MainHomeView> {

    public MainHomePresenter(MainHomeView view) {
        super(view);
    }

    /**
     * 图片旋转
     */
    public void rotateImage(String path, int requestCode) {
        // onNext runs on the main thread; the request code given by the caller decides which
        // screen opens, and a code without a case just closes the dialog.
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> param) {
                view.hideLoadingDialog();
                String imagePathPre = param.first;
                switch (param.second) {
                    case MainBrowserContentView.REQUEST_CODE_PICTUREADD:
                        Intent rotateIntent = new Intent(getCurrentActivity(), IMGEditActivity.class);
                        rotateIntent.putExtra("IMAGE_URI", imagePathPre);
                        getCurrentActivity().startActivity(rotateIntent);
                        break;
                    case MainBrowserContentView.REQUEST_CODE_PICTUREREMOVE:
                        ImageRMActivity.start(view.getCurrentActivity(), imagePathPre);
                        break;
                    case MainBrowserContentView.REQUEST_CODE_NINELATTICE:
                        NineLatticeActivity.start(view.getCurrentActivity(), imagePathPre);
                        break;
                    case MainBrowserContentView.REQUEST_CODE_FLIP:
                        FlipActivity.start(view.getCurrentActivity(), imagePathPre);
                        break;
                }
            }

            // Only closes the dialog: the missing-file case already shows its message inside the
            // subscribe block, and other failures end without a message.
            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onComplete() {
            }
        };

        // Any exception thrown in this block, for example while decoding or saving, is routed by
        // Observable.create to onError.
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) emitter -> {
            Pair<String, Integer> pair = null;
            String imagePathPre = path;
            File file = new File(imagePathPre);
            // After onError the emitter ignores the onComplete at the end, so the observer sees
            // exactly one terminal signal on each branch.
            if (!file.exists()) {
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_file_parsing_error));
                emitter.onError(new Exception(""));
            } else {
                // The decoded bitmap is rotated by the degree read from the file; for example, a
                // 400x300 decode with degree 90 becomes 300x400, and degree 0 keeps the size and
                // orientation.
                int degree = BitmapUtils.readPictureDegree(imagePathPre);
                Bitmap bitmap = BitmapUtils.getImageCompress(
                        imagePathPre,
                        BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()),
                        BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()));
                Matrix m = new Matrix();
                m.postRotate(degree);
                Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The rotated copy goes to a new file in the external cache dir named <current
                // millis>.jpg, so the caller's file is not written to and each call produces a
                // fresh file.
                imagePathPre = view.getCurrentActivity().getExternalCacheDir().getAbsolutePath() +
                        File.separator + System.currentTimeMillis() +
                        ".jpg";
                BitmapUtils.saveBitmapJPEG(b, imagePathPre);
                // Bitmap.createBitmap can return the source bitmap itself when the matrix changes
                // nothing, so recycling bitmap may already have recycled b; the isRecycled checks
                // keep either bitmap from being recycled twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!b.isRecycled()) {
                    b.recycle();
                }
                // The emitted pair carries the new cache path, not the caller's path, on to the
                // screen chosen in onNext.
                pair = new Pair<>(imagePathPre, requestCode);
                emitter.onNext(pair);
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

        // The dialog is shown after subscribe because results are posted to the main thread; when
        // called from the main thread, the dialog is up before any onNext or onError can hide it.
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 拼接图片
     *
     */
    public void checkMergeImages(List<String> path) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                view.hideLoadingDialog();
                // true means at least one picture is long: the user gets an error toast and
                // merging does not start.
                if (aBoolean) {
                    Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    MergeImageActivity.start(view.getCurrentActivity(), path);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean isLong = false;
            boolean flag = false;
            try {
                // Stops at the first long picture: for [a, b, c] with b long, c is never checked
                // and true is emitted. An empty list emits false and opens the merge screen with
                // no images.
                for (String file : path) {
                    if (BitmapUtils.isLongPicture(file)) {
                        isLong = true;
                        break;
                    }
                }
            } catch (Throwable ignored) {
                // Any Throwable from isLongPicture is turned into a single
                // IllegalArgumentException error, which onError reports as a parsing failure.
                flag = true;
            }
            if (!flag) {
                emitter.onNext(isLong);
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 图片加水印
     *
     */
    public void checkWatermarkImage(String path, int requestCode) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                view.hideLoadingDialog();
                if (aBoolean) {
                    Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    // A picture that is not long goes on to rotateImage, which writes an upright
                    // copy and opens the screen for requestCode; the dialog hidden just above is
                    // shown again there.
                    rotateImage(path, requestCode);
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean isLong = false;
            boolean isFailed = false;
            try {
                // Same test as checkMergeImages, for a single path; a throw fails the whole check
                // rather than counting the picture as not long.
                isLong = BitmapUtils.isLongPicture(path);
            } catch (Throwable ignored) {
                isFailed = true;
            }
            if (!isFailed) {
                emitter.onNext(isLong);
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 视频加水印
     */
    public void checkWatermarkVideo(String videoPath, int requestCode) {
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> videoPair) {
                view.hideLoadingDialog();
                // VIDEOADD passes the path under the IMAGE_URI extra, VIDEOREMOVE uses the
                // activity's start helper, and other codes only close the dialog.
                switch (videoPair.second) {
                    case MainBrowserContentView.REQUEST_CODE_VIDEOADD:
                        Intent rotateIntent = new Intent(getCurrentActivity(), VideoAddWMActivity.class);
                        rotateIntent.putExtra("IMAGE_URI", videoPair.first);
                        getCurrentActivity().startActivity(rotateIntent);
                        break;
                    case MainBrowserContentView.REQUEST_CODE_VIDEOREMOVE:
                        VideoRmWMActivity.start(view.getCurrentActivity(), videoPair.first);
                        break;
                }
            }

            // One message covers both a video that isMaxVideo rejects and any exception during the
            // check.
            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_video_resolution_large), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) emitter -> {
            try {
                // A video passes when isMaxVideo is false and is handed on unchanged, with no copy
                // made.
                if (!VideoUtils.isMaxVideo(videoPath)) {
                    emitter.onNext(new Pair<>(videoPath, requestCode));
                } else {
                    emitter.onError(new IllegalArgumentException(""));
                }
            } catch (Throwable ignored) {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 视频转gif
     */
    public void checkVideoToGif(String videoPath, int requestCode) {
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> videoPair) {
                view.hideLoadingDialog();
                // Only REQUEST_CODE_VIDEOTOGIF opens a screen, passing the path under the filePath
                // extra.
                switch (videoPair.second) {
                    case MainBrowserContentView.REQUEST_CODE_VIDEOTOGIF:
                        Intent rotateIntent = new Intent(getCurrentActivity(), VideoToGifActivity.class);
                        rotateIntent.putExtra("filePath", videoPair.first);
                        getCurrentActivity().startActivity(rotateIntent);
                        break;
                }
            }

            @Override
            public void onError(Throwable ignored) {
                view.hideLoadingDialog();
                Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_reverse_file_too_large), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) emitter -> {
            try {
                if (FileUtil.isCanVideoToGif(videoPath)) {
                    emitter.onNext(new Pair<>(videoPath, requestCode));
                } else {
                    emitter.onError(new IllegalArgumentException(""));
                }
            } catch (Throwable ignored) {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 提取视频背景音乐
     */
    public void checkExtractVideoBgMusic(String videoPath, int requestCode) {
        DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(final Pair<String, Integer> inPair) {
                view.hideLoadingDialog();
                // Only request code 11 starts extraction; any other code just closes the dialog.
                // The current activity must be an AppMainActivity for this cast to succeed.
                if (inPair.second == 11) {
                    ((AppMainActivity)getCurrentActivity()).loadingDialog();

                    // onNext runs on the main thread, so the extraction itself is handed to
                    // ThreadManager's async thread. The analytics events below are sent as soon as
                    // the work is scheduled, not when it finishes.
                    ThreadManager.executeOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            SystemUtils.getBackgroundMusic(getCurrentActivity(), new File(inPair.first));
                        }
                    });

                    UmengEvent.event(CoreApplication.getInstance(), "VD_105");
                    UmengEvent.fbEvent(CoreApplication.getInstance(), "Music conversion");
                }
            }

            @Override
            public void onError(Throwable ignored) {
                view.hideLoadingDialog();
                Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_get_ringtong_too_large), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create((ObservableOnSubscribe<Pair<String, Integer>>) emitter -> {
            try {
                if (FileUtil.isCanVideoBgMusic(videoPath)) {
                    emitter.onNext(new Pair<>(videoPath, requestCode));
                } else {
                    emitter.onError(new IllegalArgumentException(""));
                }
            } catch (Throwable ignored) {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
