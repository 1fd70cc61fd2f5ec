/*
 * Drives the home screen: it loads banner entries into a shared list that can also take an ad
 * view, and it checks picked images and videos before opening the matching editor. Each check
 * builds an Observable that does its work on the io scheduler and delivers the result on the main
 * thread to a DisposableObserver. That observer is kept in mCompositeDisposable. A loading dialog
 * is shown right after subscribing and hidden in onNext or onError. Single images pass through
 * checkWatermarkImage and then rotateImage, which writes an upright copy before routing by request
 * code; merges and videos open their activity straight after the check.
 */
package com.evtaro.znqsy.module.main.home;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends AbstractPresenter<HomeFragmentView> {

    /**
     * Holds the banner entries handed to the view. getBannerList replaces the whole list and
     * addBannerTo appends to it, so an ad view added before the server list arrives is cleared on
     * success.
     */
    public List<BannerListBean> datas = new ArrayList<>();

    public HomePresenter(HomeFragmentView view) {
        super(view);
    }


    /**
     * Requests the banner list through ZnqsyServiceImpl and passes along mCompositeDisposable. On
     * success the list is replaced and the view redrawn, and only then is the banner ad requested.
     * Any ad view that addBannerTo appends therefore sits after the server entries.
     */
    public void getBannerList() {

        ZnqsyServiceImpl znqsyService = new ZnqsyServiceImpl();
        znqsyService.bannerlist(mCompositeDisposable, new GetBannerListRequest(), new MovieBeanObserver<List<BannerListBean>>() {

            @Override
            public void onBusinessSuccess(MovieBaseResponse<List<BannerListBean>> rawData, List<BannerListBean> data) {
                super.onBusinessSuccess(rawData, data);

                // Clearing before addAll keeps repeated calls from duplicating entries.
                datas.clear();
                datas.addAll(data);
                getView().updateBanner(datas);

                 Log.d("TAG-yyy","getBannerList onBusinessSuccess showAd:"+ LoadconfUtils.showAd(view.getCurrentActivity()));
                // The ad is requested only when the loaded config allows ads for the current
                // activity.
                if(LoadconfUtils.showAd(
                        view.getCurrentActivity())){

                    view.loadBannerAd();
                }

            }

            @Override
            public void onError(Throwable error) {
                Log.d("TAG-yyy","getBannerList onError:"+error.getMessage());
                super.onError(error);
                // When the request fails, the base observer handles the error first, then the view
                // falls back to its default state.
                view.showDefaultView();
            }

        });
    }


    /**
     * Wraps the ad view in a BannerListBean with only its view set and appends it as the last
     * entry. Each call adds one more entry and redraws the view with the whole list.
     */
    public void addBannerTo(View mNativeExpressView) {
        BannerListBean bannerListBean = new BannerListBean();
        bannerListBean.setView(mNativeExpressView);

        datas.add(bannerListBean);
        view.updateBanner(datas);
    }

    /**
     * 旋转图片，保持原有方向
     */
    public void rotateImage(String path, int requestCode) {
        // Receives the pair (cached jpg path, request code) and uses the code to choose the
        // editor. Any code other than the four listed only hides the dialog.
        final DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> value) {
                view.hideLoadingDialog();
                switch (value.second) {
                    case HomeFragment.REQUEST_CODE_PICTUREADD:
                        IMGEditActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case HomeFragment.REQUEST_CODE_PICTUREREMOVE:
                        ImageRMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case HomeFragment.REQUEST_CODE_NINELATTICE:
                        NineLatticeActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case HomeFragment.REQUEST_CODE_FLIP:
                        FlipActivity.start(view.getCurrentActivity(), value.first);
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }


            @Override
            public void onComplete() {

            }
        };
        // Runs on the io thread: decode, rotate, save, then emit the new path.
        final Observable<Pair<String, Integer>> observable = Observable.create(emitter -> {
            final File file = new File(path);
            // When the picked file is gone, a parsing-error toast is shown and the observer's
            // onError hides the dialog.
            if (!file.exists()) {
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_file_parsing_error));
                emitter.onError(new Exception(""));
                emitter.onComplete();
                return;
            }
            //获取图片的旋转角度
            int degree = BitmapUtils.readPictureDegree(path);

            // Decodes a scaled-down bitmap whose width and height are both capped by the same
            // bound, derived from the current activity.
            Bitmap bt = BitmapUtils.getImageCompress(path, BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()), BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()));

            //旋转图片，保持方向
            Matrix matrix = new Matrix();
            // Rotating by the degree read from the file makes the copy upright. For example, a
            // 4000x3000 photo tagged 90 degrees comes out 3000x4000, before scaling.
            matrix.postRotate(degree);
            // With filter set to true the rotated pixels are smoothed. With a degree of 0 this can
            // return the source bitmap itself.
            Bitmap bitmap = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), matrix, true);

            // Naming the file after the current milliseconds gives each call a new file in the
            // external cache dir instead of overwriting the last one.
            String resultPath = view.getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            BitmapUtils.saveBitmapJPEG(bitmap, resultPath);

            // Both bitmaps are released once the jpg is written. The second check matters when
            // createBitmap returned the same object.
            if (!bt.isRecycled()) {
                bt.recycle();
            }

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // The request code travels with the path so the observer can route without keeping any
            // other state.
            emitter.onNext(new Pair<>(resultPath, requestCode));
            emitter.onComplete();
        });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // Registered with the composite so the work is disposed along with the presenter's other
        // subscriptions.
        mCompositeDisposable.add(observer);

        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 将数组内的所有图片合成为一张图片，检验下图片是否为长图
     */
    public void checkMergeImages(List<String> file) {
        // true means at least one picture is long, so the user gets a toast and stays on the
        // screen; false opens the merge screen with the same list.
        final DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                view.hideLoadingDialog();

                if (value) {
                    Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    MergeImageActivity.start(view.getCurrentActivity(), file);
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
        // The loop stops at the first long picture. For ["a","b","c"] with "b" long, "c" is never
        // read. An empty list emits false. Any throw from isLongPicture becomes onError and the
        // parsing-error toast.
        final Observable<Boolean> observable = Observable.create(emitter -> {
            boolean isError = false;
            boolean isLongPicture = false;
            try {
                for (String path : file) {
                    if (BitmapUtils.isLongPicture(path)) {
                        isLongPicture = true;
                        break;
                    }
                }
            } catch (Throwable e) {
                isError = true;
            }

            if (!isError) {
                emitter.onNext(isLongPicture);
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        mCompositeDisposable.add(observer);

        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 选中图片
     */
    public void checkWatermarkImage(String file, int requestCode) {
        // A picture that is not long goes on to rotateImage, which shows its own loading dialog
        // after this one is hidden.
        final DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                view.hideLoadingDialog();

                if (value) {
                    Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    rotateImage(file, requestCode);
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
        // Same check as the merge case, for a single path.
        final Observable<Boolean> observable = Observable.create(emitter -> {
            boolean isError = false;
            boolean isLongPicture = false;
            try {
                isLongPicture = BitmapUtils.isLongPicture(file);
            } catch (Throwable e) {
                isError = true;
            }

            if (!isError) {
                emitter.onNext(isLongPicture);
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        mCompositeDisposable.add(observer);

        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 选中视频
     * 检验视频分辨率是否过大，过大则提醒用户不能编辑该视频
     */
    public void checkWatermarkVideo(String file, int requestCode) {
        // Only the two video request codes open a screen; any other code just hides the dialog.
        final DisposableObserver<Pair<String, Integer>> observer = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> value) {
                view.hideLoadingDialog();

                switch (value.second) {
                    case HomeFragment.REQUEST_CODE_VIDEOADD:
                        VideoAddWMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                    case HomeFragment.REQUEST_CODE_VIDEOREMOVE:
                        VideoRmWMActivity.start(view.getCurrentActivity(), value.first);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                // Every error here is shown as "resolution too large", including read failures,
                // because the catch above also sets isMaxVideo.
                Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_video_resolution_large), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onComplete() {

            }
        };
        // Only a video that passes the resolution check emits the pair. Every other outcome ends
        // in onError.
        final Observable<Pair<String, Integer>> observable = Observable.create(emitter -> {
            boolean isMaxVideo;
            try {
                //验证视频分辨率是否过大
                isMaxVideo = VideoUtils.isMaxVideo(file);
            } catch (Throwable e) {
                isMaxVideo = true;
            }

            if (!isMaxVideo) {
                emitter.onNext(new Pair<>(file, requestCode));
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        });
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        mCompositeDisposable.add(observer);

        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

}
