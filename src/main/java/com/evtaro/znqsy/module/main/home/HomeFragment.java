/*
 * Runs the home screen: a self-advancing image banner, a row of tool buttons that each open a
 * media picker, and ads shown only to users who are not logged-in VIPs. findViews wires the views
 * and waits for the first layout pass before adding the bottom ad; setupViews then asks the
 * presenter for banner data, which updateBanner or showDefaultView turn into visible state. A tool
 * click opens the picker under a request code, and onActivityResult sends the picked paths to the
 * presenter or, for cropping, through a second round trip to the crop editor. The handler, the
 * banner runnable and both ads are shared fields that onDestroy tears down.
 */
package com.evtaro.znqsy.module.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.evtaro.znqsy.utils.SaveUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.commonlib.widget.IndicatorView;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

public class HomeFragment extends BaseFragmentTemp implements HomeFragmentView, View.OnClickListener {

    /**
     * Request codes tag each picker or crop launch so onActivityResult can tell which tool the
     * result belongs to; every launch and dispatch in this class refers to these constants.
     */
    public static final int REQUEST_CODE_VIDEOADD = 1;
    public static final int REQUEST_CODE_VIDEOREMOVE = 2;
    public static final int REQUEST_CODE_PICTUREADD = 3;
    public static final int REQUEST_CODE_PICTUREREMOVE = 4;
    /**
     * Used only by the multi-image picker for merging, not by any single-button launch through
     * buildMatisse(int).
     */
    public static final int REQUEST_CODE_RECYCLERIMG = 5;
    public static final int REQUEST_CODE_NINELATTICE = 6;
    public static final int REQUEST_CODE_FLIP = 7;
    public static final int REQUEST_CODE_CROP = 8;
    /**
     * Result code for the crop editor, which is opened from the REQUEST_CODE_CROP branch, so
     * cropping takes two activity results in a row.
     */
    public static final int REQUEST_CODE_UCROP = 9;
    private MainActivity activity;
    private HomePresenter presenter;
    private ImageView imgDefault;
    private ViewPager banner;
    private AdView adView;
    private NativeAd nativeAd;
    private IndicatorView indicatorView;
    private RelativeLayout layoutBanner;
    private BannerAdapter bannerAdapter;
    private RelativeLayout screenBottom;
    private TextView videoAddWatermark, imageMerge;
    private TextView videoRemoveWatermark;
    private TextView pictureAddWatermark;
    private TextView pictureRemoveWatermark;
    private ImageView imageSeparation, imageFlip, imageCrop;
    /**
     * Drives the banner auto-advance loop; a Handler built with no arguments posts to the looper
     * of the thread that constructed it.
     */
    private Handler mHandler = new Handler();
    /**
     * Banner auto-advance interval in milliseconds, that is four seconds between page changes.
     */
    private static final int TIME = 4 * 1000;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity: attaching it to any other host throws
        // ClassCastException.
        this.activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated here rather than through getLayoutResId, which is why that method
        // returns 0.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        imitateStatusBar();
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        presenter = new HomePresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {
        banner = view.findViewById(R.id.top_banner);
        layoutBanner = view.findViewById(R.id.layout_banner);
        indicatorView = view.findViewById(R.id.banner_indicator);
        imgDefault = view.findViewById(R.id.img_default);
        bannerAdapter = new BannerAdapter(activity);
        banner.setAdapter(bannerAdapter);

        videoAddWatermark = view.findViewById(R.id.video_add_watermark);
        videoRemoveWatermark = view.findViewById(R.id.video_remove_watermark);
        pictureAddWatermark = view.findViewById(R.id.picture_add_watermark);
        pictureRemoveWatermark = view.findViewById(R.id.picture_remove_watermark);
        imageMerge = view.findViewById(R.id.image_merge);
        screenBottom = view.findViewById(R.id.screen_bottom);
        videoAddWatermark.setOnClickListener(this);
        videoRemoveWatermark.setOnClickListener(this);
        pictureAddWatermark.setOnClickListener(this);
        pictureRemoveWatermark.setOnClickListener(this);
        imageMerge.setOnClickListener(this);
        imageSeparation = view.findViewById(R.id.image_separation);
        imageSeparation.setOnClickListener(this);

        imageFlip = view.findViewById(R.id.image_flip);
        imageFlip.setOnClickListener(this);
        imageCrop = view.findViewById(R.id.image_crop);
        imageCrop.setOnClickListener(this);
        screenBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass, when screenBottom has a real width and height,
                // and only when LoadconfUtils reports that ads should be shown.
                if (LoadconfUtils.showAd(HomeFragment.this.activity)) {
                    loadScreenAd(screenBottom.getWidth(), screenBottom.getHeight());
                }
                // Unregistering inside the callback makes this run once, so later layout passes do
                // not add more ad views to screenBottom.
                screenBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void updateBanner(List<BannerListBean> bannerData) {
        try {
            Log.d("TAG-yyy","updateBanner bannerData:"+bannerData);
            // Returns quietly when the views are not yet bound, since this callback can arrive
            // before findViews has run.
            if(layoutBanner == null || banner == null || indicatorView == null || imgDefault == null){
                return;
            }
            // Any non-empty list shows the pager and indicator; null or empty falls back to the
            // default image, the same state showDefaultView sets.
            if (null != bannerData && bannerData.size() >= 1) {
                imgDefault.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
                bannerAdapter.refreshData(bannerData);
                indicatorView.setCount(bannerData.size());
                indicatorView.setScreenCount(bannerData.size(), ContextCompat.getColor(activity, R.color.white), Color.parseColor("#63454553"));
                indicatorView.invalidate();
                banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Maps the pager position back onto the data list so the indicator stays
                        // within range, e.g. with 3 banners position 7 gives 7 % 3 = 1, the second
                        // dot.
                        int index = position % bannerData.size();
                        indicatorView.onScreenChange(index);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Clearing any pending run before posting keeps one pending auto-advance at a
                // time, so repeated updates do not speed up the rotation.
                mHandler.removeCallbacks(runnableForViewPager);
                mHandler.postDelayed(runnableForViewPager, TIME);
            } else {
                imgDefault.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Advances the banner one page each tick and reschedules itself.
     */
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                int idx = banner.getCurrentItem();
                // The next tick is posted before the page change, so an exception from
                // setCurrentItem is caught and logged without ending the loop.
                mHandler.postDelayed(this, TIME);
                banner.setCurrentItem(idx + 1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void showDefaultView() {
        // Same null guard as updateBanner: the presenter may answer before the views exist.
        if(imgDefault == null || banner == null || indicatorView == null){
            return;
        }
        imgDefault.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
    }

    @Override
    protected void setupViews() {
        // Starts the banner request; the guard covers the case where createPresenter has not yet
        // set the field.
        if (presenter != null) {
            presenter.getBannerList();
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {
        // Each tool id maps to one request code; video add, video remove and merge also log a
        // statistics event with a fixed name.
        int id = v.getId();
        if (id == R.id.video_add_watermark) {
            buildMatisse(REQUEST_CODE_VIDEOADD);
            StatisticsManager.Companion.statistics(activity, "appvideo_wm_08");
        } else if (id == R.id.video_remove_watermark) {
            buildMatisse(REQUEST_CODE_VIDEOREMOVE);
            StatisticsManager.Companion.statistics(activity, "appvideo_wm_04");
        } else if (id == R.id.picture_add_watermark) {
            buildMatisse(REQUEST_CODE_PICTUREADD);
        } else if (id == R.id.picture_remove_watermark) {
            buildMatisse(REQUEST_CODE_PICTUREREMOVE);
        } else if (id == R.id.image_merge) {
            buildMatisse();
            StatisticsManager.Companion.statistics(activity, "appvideo_wm_33");
        } else if (id == R.id.image_separation) {
            buildMatisse(REQUEST_CODE_NINELATTICE);
        } else if (id == R.id.image_flip) {
            buildMatisse(REQUEST_CODE_FLIP);
        } else if (id == R.id.image_crop) {
            buildMatisse(REQUEST_CODE_CROP);
        }
    }

    /**
     * Merge picker: PNG or JPEG only, up to 9 images, with the result coming back under
     * REQUEST_CODE_RECYCLERIMG.
     */
    private void buildMatisse() {
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectable(9)
                .capture(false)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine()) // for glide-V4
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_RECYCLERIMG);
    }

    /**
     * Only the two video codes pick one MP4; every other code picks one PNG or JPEG. Either way
     * the result returns under the same code that was passed in.
     */
    private void buildMatisse(int requestCOde) {
        if (requestCOde == REQUEST_CODE_VIDEOADD || requestCOde == REQUEST_CODE_VIDEOREMOVE) {
            Matisse.from(activity)
                .choose(MimeType.of(MimeType.MP4))
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine()) // for glide-V4
                    .theme(R.style.Matisse_Dracula)
                .forResult(requestCOde);
        } else {
            Matisse.from(activity)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine()) // for glide-V4
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCOde);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; all branches below expect Matisse paths in data,
        // apart from the crop result, which reads the crop output from data.
        if (resultCode == Activity.RESULT_OK) {
            List<String> mSelectPath = Matisse.obtainPathResult(data);
            switch (requestCode) {
                case REQUEST_CODE_VIDEOADD:
                case REQUEST_CODE_VIDEOREMOVE:
                    // A single video was picked, so its first path goes to the presenter together
                    // with the code that says whether to add or remove.
                    presenter.checkWatermarkVideo(mSelectPath.get(0), requestCode);
                    break;
                case REQUEST_CODE_PICTUREADD:
                case REQUEST_CODE_PICTUREREMOVE:
                    // Picture add, picture remove, nine-grid and flip all go to the same image
                    // check; only the request code tells the presenter which tool to run.
                    presenter.checkWatermarkImage(mSelectPath.get(0), requestCode);
                    break;
                case REQUEST_CODE_NINELATTICE:
                    presenter.checkWatermarkImage(mSelectPath.get(0), requestCode);
                    break;
                case REQUEST_CODE_FLIP:
                    presenter.checkWatermarkImage(mSelectPath.get(0), requestCode);
                    break;
                case REQUEST_CODE_RECYCLERIMG:
                    // Merging needs at least two images; picking exactly one shows an error toast
                    // and the presenter is not called.
                    if (mSelectPath.size() > 1) {
                        presenter.checkMergeImages(mSelectPath);
                        StatisticsManager.Companion.statistics(activity, "appvideo_wm_34");
                    } else {
                        ToastUtil.showMessage(getString(R.string.text_merge_error));
                    }
                    break;
                case REQUEST_CODE_CROP:
                    UCrop.Options options = new UCrop.Options();
                    // 设置图片压缩格式为jpeg
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                    // 设置图片压缩质量
                    options.setCompressionQuality(90);
                    // Allows the crop gestures given by these UCrop gesture constants, and
                    // freestyle cropping lets the user change the crop box ratio.
                    options.setAllowedGestures(1,2,3);
                    options.setFreeStyleCropEnabled(true);
                    // The destination is a new file in the external cache, named by the current
                    // time in milliseconds so successive crops do not overwrite each other.
                    String path = getCurrentActivity().getExternalCacheDir().getAbsolutePath()+ File.separator+System.currentTimeMillis()+".png";
                    Uri destinationUri = Uri.fromFile(new File(path));
                    // Opens the crop editor on the picked image; its result comes back as
                    // REQUEST_CODE_UCROP, handled just below.
                    CustUCrop.of(Uri.fromFile(new File(mSelectPath.get(0))), destinationUri)
                            .withOptions(options,false)
                            .start(activity, REQUEST_CODE_UCROP);
                    break;
                case REQUEST_CODE_UCROP:
                    try {
                        // Reads the cropped image back from the output Uri that the crop editor
                        // put in data.
                        Uri resultUri = CustUCrop.getOutput(data);
                        Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(resultUri));
                        // Saves a JPEG copy to the app's image folder, again named by the current
                        // millisecond time.
                        String cropFilePath = FileUtils.getImageSaveFilePath() +File.separator+ System.currentTimeMillis()+".jpg";
                        BitmapUtils.saveBitmapJPEG(bitmap,cropFilePath);
                        // 刷新相册
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(Uri.fromFile(new File(cropFilePath)));
                        getCurrentActivity().sendBroadcast(intentBc);
                        ToastUtil.showLongMessage(String.format(activity.getString(R.string.save_title_toast), cropFilePath));
                        // On Android 11 and later the bitmap is also written to the album through
                        // SaveUtils, and only the boolean result is logged.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            boolean isSuccess = SaveUtils.saveBitmapToAlbum(getContext(),bitmap);
                            Log.d("yyy","onActivityResult saveBitmapToAlbum result="+isSuccess);
                        }
                    } catch (Exception e) {
                        // Any failure while decoding or saving is only logged, so the user gets no
                        // toast in that case.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void loadBannerAd() {
        User mUser = UserManager.Companion.getInstance(getContext()).getUser();
        // Logged-in users with an isvip value above zero get no native ad; the same check guards
        // the bottom banner ad.
        if (mUser != null && mUser.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }
        nativeAd = new NativeAd(getContext(), "YOUR_NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG-yyy", String.format("nativeAd onError:%s", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("TAG-yyy", String.format("nativeAd onAdLoaded..."));
                // Once loaded, the native ad is rendered into a view and handed to the presenter,
                // which decides where it is added.
                View adView = NativeAdView.render(getContext(), nativeAd);
                presenter.addBannerTo(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    private void loadScreenAd(int width, int height) {
        User mUser = UserManager.Companion.getInstance(getContext()).getUser();
        if (mUser != null && mUser.getIsvip() > 0 && UserManager.Companion.getInstance(activity).isLogin()) {
            return;
        }
        // Creates a fixed 50 dp high banner ad and adds it to screenBottom before loading, so the
        // space is filled as soon as the ad arrives.
        adView = new AdView(getContext(), "YOUR_BANNER_AD_PLACEMENT_ID",
                AdSize.BANNER_HEIGHT_50);
        screenBottom.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG-yyy", String.format("adView onError:%s", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.d("TAG-yyy", String.format("adView onAdLoaded..."));
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-advance loop so the runnable does not fire against a destroyed fragment,
        // then releases whichever ads were created.
        mHandler.removeCallbacks(runnableForViewPager);
        if (null != adView)
            adView.destroy();
        if (null != nativeAd)
            nativeAd.destroy();
    }
}
