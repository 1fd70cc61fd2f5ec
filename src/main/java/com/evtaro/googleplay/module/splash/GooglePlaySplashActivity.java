/*
 * Runs a splash screen that, after the presenter's permission flow, either jumps straight to
 * MainActivity or shows a game promo with a countdown and a native ad. The presenter calls
 * loadSplashAd or goMainActivity on this view. loadSplashAd starts two timers on the shared
 * mHandler: the skip-label countdown, and a 3 s ad window followed by a 2 s delay, so the jump to
 * MainActivity lands about 5 s after it starts. The btnClick flag, set by an ad or button click,
 * holds that jump back, and onDestroy clears every pending message and runnable on mHandler.
 */
package com.evtaro.googleplay.module.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.MainActivity;
import com.seldarel.commonlib.utils.sp.SPUtil;

public class GooglePlaySplashActivity extends BaseActivityTemp<GooglePlaySplashPresenter>
        implements GooglePlaySplashView, View.OnClickListener {
    /**
     * Set when the user taps the ad or the game button; startDelay then skips its jump, and
     * onRestart makes the jump instead.
     */
    private boolean btnClick;
    private ImageView iv_h5game_img;
    private LinearLayout ll_game_view;

    private TextView tv_skip_ad;
    private Button button_game;

    private RelativeLayout layoutSplashAd;

    /**
     * Becomes true 3 s after startAdAppFull; an ad that loads later is never shown.
     */
    private boolean adTimeOut;
    private LinearLayout native_ad_container;
    private NativeAd nativeAd;

    /**
     * Seconds shown on the skip label; with one tick per second starting from 5, the label reads
     * 4s, 3s, 2s, 1s, then 0s, and the ticks stop.
     */
    private int skip_num = 5;
    // Counts the skip label down once per second
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 7) {
                skip_num--;
                // Clamps the label at 0s; the timer stops once the countdown ends.
                if (skip_num < 0) {
                    skip_num = 0;
                }
                if (!isFinishing()) {
                    tv_skip_ad.setText(skip_num + "s");
                }
                if (skip_num > 0 && !isFinishing()) {
                    mHandler.sendEmptyMessageDelayed(7, 1000);
                }
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        // Drops the countdown ticks and the delayed runnables of startAdAppFull and startDelay, so
        // no jump to MainActivity fires after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a clicked ad, the jump that the click blocked is made now.
        if (btnClick) {
            goMainActivity();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_googleplay_splash;
    }

    @Override
    protected GooglePlaySplashPresenter createPresenter() {
        return new GooglePlaySplashPresenter(this);
    }

    @Override
    protected void findViews() {
        // Each new instance starts with the automatic jump allowed.
        btnClick = false;
        ll_game_view = findViewById(R.id.ll_game_view);
        iv_h5game_img = findViewById(R.id.iv_h5game_img);
        tv_skip_ad = findViewById(R.id.tv_skip_ad);
        button_game = findViewById(R.id.button_game);
        native_ad_container = findViewById(R.id.native_ad_container);
        layoutSplashAd = findViewById(R.id.layout_splash_ad);
    }

    @Override
    protected void setupView() {
        // The redirect lookup runs on its own thread, so the icon URL it stores may not be saved
        // yet when loadSplashAd reads it.
        getPresenter().getRedirectUrl();
        getPresenter().permissionDialog();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    @Override
    public void loadSplashAd() {
        User userInfo = UserManager.Companion.getInstance(this).getUser();
        // A logged-in VIP user goes straight to the main screen with no ad, countdown or timers; a
        // null user, or a vip value of 0 or less, gets the ad screen.
        if (userInfo!=null && userInfo.getIsvip() > 0 && UserManager.Companion.getInstance(this).isLogin()) {
            goMainActivity();
            return;
        }

        layoutSplashAd.setVisibility(View.VISIBLE);
        // Prefers the redirect target saved by the presenter's getRedirectUrl; when none is
        // stored, it uses the presenter's default link.
        String url = SPUtil.get(getApplicationContext(), "h5game_icon_url", null);
        if (TextUtils.isEmpty(url)) {
            url = getPresenter().h5game_icon_url;
        }
        // The bundled game icon shows while the image loads and stays if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_h5_game)
                .error(R.drawable.icon_h5_game)
                .fitCenter();
        Glide.with(iv_h5game_img.getContext()).load(url).apply(options).into(iv_h5game_img);
        // The first tick comes after one second; handleMessage keeps rescheduling until the count
        // reaches 0.
        mHandler.sendEmptyMessageDelayed(7, 1000);

        startAdAppFull();
    }

    @Override
    protected void setListeners() {
        button_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_game) {
            btnClick = true;
            // Opens the game link in a browser and then finishes, which also makes startDelay's
            // pending check return.
            getPresenter().goChromeApp(GooglePlaySplashActivity.this, getPresenter().h5Url);
            finish();
        }
    }

    @Override
    public void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startAdAppFull() {
        // Reset before loading, so an ad arriving within the 3 s window can still be added.
        adTimeOut = false;
        loadNativeAd();

        // At 3000 ms the ad window closes, and startDelay waits 2000 ms more, so the jump comes at
        // about 5000 ms, when the countdown also shows 0s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adTimeOut = true;
                startDelay(2000);
            }
        }, 3000);
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_FB_PLACEMENT_ID");


        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error is only logged; the promo view stays, and the timers still lead to
                // the main screen.
                Log.e("TAG-yyy", String.format("nativeAd onError:%s", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG-yyy", String.format("nativeAd onAdLoaded..."));
                // Builds a view for the loaded ad through the SDK's NativeAdView.render before
                // handing it to addAdsNativeView.
                View adView = NativeAdView.render(GooglePlaySplashActivity.this, nativeAd);
                addAdsNativeView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // An ad click blocks the automatic jump to the main screen until the user comes
                // back to this screen.
                btnClick = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }


    private void addAdsNativeView(View adView) {
        // Skips the ad if the screen is closing, the view is null or the 3 s window has passed;
        // otherwise the ad replaces the game promo.
        if (isFinishing()) {
            return;
        }
        if (adView == null || adTimeOut) {
            return;
        }

        ll_game_view.setVisibility(View.GONE);
        native_ad_container.removeAllViews();
        native_ad_container.addView(adView);
    }


    private void startDelay(long timeMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A click that left the screen keeps the user on the ad or in the browser;
                // onRestart makes the jump later.
                if (btnClick || isFinishing()) {
                    return;
                }
                goMainActivity();
            }
        }, timeMillis);
    }
}
