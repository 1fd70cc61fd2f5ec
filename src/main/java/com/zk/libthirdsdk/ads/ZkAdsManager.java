/*
 * Shared singleton that loads and shows ads through the Facebook Audience Network SDK. One
 * interstitial object, made with the application context, lives for the whole process.
 * loadInterstitialAd either shows it at once when it holds a valid loaded ad, or sets a listener
 * and starts a load, with interstitialLoading keeping more than one load from running. Native ads
 * get a new object on each call and render directly into the caller's container.
 */
package com.zk.libthirdsdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/**
 * The app's interstitial and native ads (Facebook Audience Network). One interstitial is kept:
 * it is loaded ahead (show == false) and shown on the next request once loaded.
 */
public class ZkAdsManager {

    private static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_INTERSTITIAL_AD_PLACEMENT_ID";
    private static final String NATIVE_PLACEMENT_ID = "YOUR_NATIVE_AD_PLACEMENT_ID";

    private static final ZkAdsManager INSTANCE = new ZkAdsManager();

    private InterstitialAd interstitialAd;
    /**
     * True from loadAd until onAdLoaded or onError; it stops a second loadAd while one is running.
     */
    private boolean interstitialLoading;

    public static ZkAdsManager getInstance() {
        return INSTANCE;
    }

    public void initInterstitialObj(Activity activity) {
        if (interstitialAd == null) {
            // Made with the application context so the ad object does not hold on to the first
            // activity that asked for it.
            interstitialAd = new InterstitialAd(activity.getApplicationContext(), INTERSTITIAL_PLACEMENT_ID);
        }
    }

    /**
     * Shows the interstitial: at once when one is loaded, else once it has loaded.
     */
    public void loadInterstitialAd(Activity activity, ZkAdListener listener) {
        loadInterstitialAd(activity, true, listener);
    }

    public void loadInterstitialAd(final Activity activity, final boolean show, final ZkAdListener listener) {
        initInterstitialObj(activity);
        // A loaded, still valid ad is shown at once when asked, or just kept when the call was a
        // preload; the listener is not replaced in this case.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            if (show) {
                interstitialAd.show();
            }
            return;
        }
        // A preload during a running load changes nothing, so the running load keeps its listener.
        if (interstitialLoading && !show) {
            return;
        }
        // Replaces any earlier listener, so only the last caller hears about a load. Example: a
        // preload starts a load, then a show request arrives before it finishes, sets this
        // listener with show true and returns below. When the ad arrives, it is shown and the
        // second caller is told.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialLoading = false;
                if (listener != null) {
                    listener.onAdFailed(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoading = false;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // An ad that arrives after the activity has begun finishing is not shown, and
                // stays loaded for the next request.
                if (show && !activity.isFinishing()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // A load is already running, so only the listener has changed.
        if (interstitialLoading) {
            return;
        }
        interstitialLoading = true;
        interstitialAd.loadAd();
    }

    /**
     * Loads a native ad and, once loaded, shows it in the container.
     */
    public void loadNative(final Activity activity, final ViewGroup container, final ZkAdListener listener) {
        // Each call makes its own NativeAd bound to the activity; earlier ones are not reused.
        final NativeAd nativeAd = new NativeAd(activity, NATIVE_PLACEMENT_ID);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onAdFailed(adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A finishing activity gets no view, and its listener hears nothing about the
                // load.
                if (activity.isFinishing()) {
                    return;
                }
                // Replaces whatever the container held before.
                container.removeAllViews();
                container.addView(NativeAdView.render(activity, nativeAd));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // For native ads, the impression is what gets reported as onAdShow.
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        nativeAd.loadAd();
    }
}
