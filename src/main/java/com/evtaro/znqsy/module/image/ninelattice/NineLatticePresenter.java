package com.evtaro.znqsy.module.image.ninelattice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.FileUtils;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the nine-grid screen: crops the picture square, and on save cuts it into 3 x 3
 * pieces saved in reading order (1 top left ... 9 bottom right), each reported to the files list.
 */
public class NineLatticePresenter extends AbstractPresenter<NineLatticeView> {

    public NineLatticePresenter(NineLatticeView view) {
        super(view);
    }

    /**
     * Opens the square crop of the picture; the result comes back under REQUEST_CODE_CUSTUCROP.
     */
    public void setCropImage(String path) {
        startCrop(path, NineLatticeActivity.REQUEST_CODE_CUSTUCROP);
    }

    private void startCrop(String path, int requestCode) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        File cacheDir = view.getCurrentActivity().getExternalCacheDir() != null
                ? view.getCurrentActivity().getExternalCacheDir() : view.getCurrentActivity().getCacheDir();
        Uri destination = Uri.fromFile(new File(cacheDir, System.currentTimeMillis() + ".jpg"));
        CustUCrop.of(Uri.fromFile(new File(path)), destination)
                .withOptions(options, true)
                .start(view.getCurrentActivity(), requestCode);
    }

    /**
     * Takes in another picture: long pictures are refused, the others get an upright copy that is
     * cropped square under requestCode.
     */
    public void checkWatermarkImage(final String path, final int requestCode) {
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String uprightPath) {
                view.hideLoadingDialog();
                startCrop(uprightPath, requestCode);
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
     * Cuts the picture into nine equal pieces and saves them.
     */
    public void saveNineUCropImage(final String path) {
        DisposableObserver<List<String>> observer = new DisposableObserver<List<String>>() {
            @Override
            public void onNext(List<String> paths) {
                view.hideLoadingDialog();
                String folder = new File(paths.get(0)).getParent();
                ToastUtil.showLongMessage(String.format(view.getCurrentActivity().getString(R.string.save_title_toast), folder));
                for (String piece : paths) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(new File(piece)));
                        getCurrentActivity().sendBroadcast(scanIntent);
                    }
                    FileUtils.eventBusNotiRefreshFile(piece, 1);
                }
                view.finish();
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
        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            Bitmap bitmap = path == null ? null : BitmapUtils.decodeFile(path, null);
            if (bitmap == null) {
                emitter.onError(new IllegalArgumentException("cannot decode " + path));
                return;
            }
            int cellWidth = bitmap.getWidth() / 3;
            int cellHeight = bitmap.getHeight() / 3;
            if (cellWidth == 0 || cellHeight == 0) {
                emitter.onError(new IllegalArgumentException("too small: " + path));
                return;
            }
            long time = System.currentTimeMillis();
            List<String> paths = new ArrayList<>();
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    Bitmap piece = Bitmap.createBitmap(bitmap, column * cellWidth, row * cellHeight, cellWidth, cellHeight);
                    int index = row * 3 + column + 1;
                    String piecePath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        String name = time + "_" + index + ".png";
                        if (!SaveUtils.saveBitmapToAlbum(getCurrentActivity().getApplicationContext(), piece, name)) {
                            emitter.onError(new IOException("cannot save " + name));
                            return;
                        }
                        piecePath = SaveUtils.getFilePath() + name;
                    } else {
                        piecePath = com.seldarel.commonlib.utils.file.FileUtils.getImageSaveFilePath()
                                + File.separator + time + "_" + index + ".jpg";
                        BitmapUtils.saveBitmapJPEG(piece, piecePath);
                    }
                    piece.recycle();
                    paths.add(piecePath);
                }
            }
            emitter.onNext(paths);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
