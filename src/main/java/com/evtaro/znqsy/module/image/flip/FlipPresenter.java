package com.evtaro.znqsy.module.image.flip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.widget.ScaleImageView;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.FileUtils;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the flip screen: takes in another picture (upright copy, long pictures refused) and
 * saves the picture mirrored as the view shows it.
 */
public class FlipPresenter extends AbstractPresenter<FlipView> {

    public FlipPresenter(FlipView view) {
        super(view);
    }

    /**
     * Opens the flip screen again on the newly picked picture.
     */
    public void checkWatermarkImage(final String path) {
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String uprightPath) {
                view.hideLoadingDialog();
                FlipActivity.start(view.getCurrentActivity(), uprightPath);
                view.finish();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(view.getCurrentActivity().getString(
                        e instanceof BitmapUtils.LongPictureException ? R.string.text_selected_picture_long_error
                                : R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {
            }
        };
        final Activity activity = view.getCurrentActivity();
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            emitter.onNext(BitmapUtils.uprightCopy(activity, path));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * Saves the picture mirrored as the view is (scaleX / scaleY -1 mean mirrored across that
     * axis) and reports it to the files list.
     */
    public void saveFlip(final Activity activity, ScaleImageView imageView) {
        final String source = view.getBundle().getString("IMAGE_URI");
        final float scaleX = imageView.getScaleX() < 0 ? -1f : 1f;
        final float scaleY = imageView.getScaleY() < 0 ? -1f : 1f;
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(activity.getString(R.string.save_title_toast), path));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(path)));
                    activity.sendBroadcast(scanIntent);
                }
                FileUtils.eventBusNotiRefreshFile(path, 1);
                view.finish();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                Toast.makeText(activity, activity.getString(R.string.text_picture_parsing_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Bitmap bitmap = BitmapUtils.decodeFile(source, null);
            if (bitmap == null) {
                emitter.onError(new IllegalArgumentException("cannot decode " + source));
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            String filePath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String name = System.currentTimeMillis() + ".png";
                if (!SaveUtils.saveBitmapToAlbum(activity.getApplicationContext(), flipped, name)) {
                    emitter.onError(new IOException("cannot save " + name));
                    return;
                }
                filePath = SaveUtils.getFilePath() + name;
            } else {
                filePath = com.seldarel.commonlib.utils.file.FileUtils.getImageSaveFilePath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                BitmapUtils.saveBitmapJPEG(flipped, filePath);
            }
            emitter.onNext(filePath);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(activity.getString(R.string.text_processing), false);
    }
}
