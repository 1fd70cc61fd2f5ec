/*
 * Merges a list of image files into one picture off the main thread and saves it. The io-thread
 * task decodes each path at 75% of screen width and skips any that decode to null. It then joins
 * them with puzzleBitmap and saves the result: on Android 11 and up to the album as PNG through
 * SaveUtils, and below that as a JPEG in the app's save folder. The observer gets the saved path
 * on the main thread, where it hides the loading dialog, shows a toast, asks the media scanner to
 * index the file, posts a refresh event and closes the view.
 */
package com.evtaro.znqsy.module.image.merge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.FileUtils;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MergeImagePresenter extends AbstractPresenter<MergeImageView> {

    public MergeImagePresenter(MergeImageView view) {
        super(view);
    }

    public void mergeImage(final List<String> uriList) {


        // Target width handed to every decode, e.g. a 1080 px wide screen gives (int)(810.0) =
        // 810.
        int witdh = (int) (ScreenUtils.getScreenWidth()* 0.75);


        DisposableObserver<String> observer = new DisposableObserver<String>() {

            @Override
            public void onNext(@NonNull String path) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), path));

                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                scanIntent.setData(uri);
                getCurrentActivity().sendBroadcast(scanIntent);
                FileUtils.eventBusNotiRefreshFile(path, 1);
                view.finish();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

        };

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                try {
                    List<Bitmap> bitmapList = new ArrayList<>();
                    for (String path : uriList) {
                        Bitmap bm = BitmapUtils.getMergeImageBitmap(path, witdh);
                        // Paths that decode to null are dropped, so the merge uses only the images
                        // that could be read.
                        if (bm == null){
                            continue;
                        }

                        bitmapList.add(bm);
                    }

                    // Timestamped .jpg path used by the pre-Android 11 branch; the Android 11+
                    // branch replaces it with a .png path.
                    String filePath = com.seldarel.commonlib.utils.file.FileUtils.getImageSaveFilePath() + File.separator + System.currentTimeMillis() + ".jpg";

                    Bitmap resultBitmap = BitmapUtils.puzzleBitmap(bitmapList);

                    // On API 30+ the file name is a fresh timestamp with .png, and the reported
                    // path is built from SaveUtils.getFilePath() plus that name. A failed save
                    // sets it to null, which leads to the error branch below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        String  name = System.currentTimeMillis()+".png";
                        boolean result = SaveUtils.saveBitmapToAlbum(getCurrentActivity().getApplicationContext(),resultBitmap,name);
                        filePath =SaveUtils.getFilePath()+name;
                        Log.d("yyy","mergeImage saveBitmapToAlbum result="+result +", path="+filePath);
                        if (!result) {
                            filePath = null;
                        }
                    }else{
                        BitmapUtils.saveBitmapJPEG(resultBitmap, filePath);
                    }



                    // Recycling frees pixel memory for every decoded and merged bitmap. It must
                    // come after saving, because the save reads resultBitmap.
                    for (Bitmap bitmap : bitmapList) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    if (!resultBitmap.isRecycled()) {
                        resultBitmap.recycle();
                    }

                    // filePath can be null only from a failed save on Android 11+.
                    if (filePath == null) {
                        emitter.onError(new IllegalStateException("saveBitmapToAlbum returned false"));
                    } else {
                        emitter.onNext(filePath);
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // Runs after onNext and after onError as well; the emitter of Observable.create
                // ignores signals after a terminal event, so the extra onComplete does no harm.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

        // Registering the observer in the presenter's composite lets it be disposed together with
        // the presenter's other subscriptions.
        mCompositeDisposable.add(observer);
        // Shown after subscribing. This is safe because the work runs on the io scheduler and the
        // results are posted to the main thread, so the hide in onNext or onError comes after this
        // show.
        this.view.showLoadingDialog(this.view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
