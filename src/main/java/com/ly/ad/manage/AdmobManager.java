/*
 * Loads three kinds of Google Mobile Ads (interstitial, native content ads for a carousel, and a
 * banner) and reports the native and banner results through the handler inherited from
 * DefultManager. Messages to that handler use what = COMPLETE with obj set to the shared
 * adViewList, or what = AD_LOAD_ERROR, and each carries a Bundle holding the caller's "adType" and
 * "page". The interstitial path sends no message and shows the ad itself once it loads. adViewList
 * is shared by the carousel and banner paths: a carousel call clears it before loading, and a
 * banner clears it on each successful load.
 */
package com.ly.ad.manage;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * admob 管理类
 */
public class AdmobManager extends DefultManager {
	
	/**
	 * Holds the loader of the latest carousel request; each call to loadAdmobCarouselAd replaces
	 * it.
	 */
	private AdLoader adLoader;
	/**
	 * The same list object is put in every COMPLETE message, so a later clear or add changes what
	 * an earlier message's receiver holds.
	 */
	private List<View> adViewList = new ArrayList<View>();
	/**
	 * Replaced on each interstitial request, and the listener's onAdLoaded reads this field rather
	 * than a local copy.
	 */
	private InterstitialAd interstitialAd;

    private Context context;
	
	public AdmobManager(Context mContext) {
		super();
		context = mContext;
	}


	/**
	 * 请求admob插播广告
	 * @param mContext
	 * @param admobPlacementId
	 */
	public void loadAdmobInterstitialAd(Context mContext,
			String admobPlacementId) {
		interstitialAd = new InterstitialAd(mContext);
		interstitialAd.setAdUnitId(admobPlacementId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Only logs: an interstitial failure posts nothing to the handler, and codes other
				// than these four are not logged.
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					Logger.e("Admob加载插播广告出错，原因：内部出现问题；例如，收到广告服务器的无效响应");
				} else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
					Logger.e("Admob加载插播广告出错，原因：广告请求无效；例如，广告单元 ID 不正确");
				} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					Logger.e("Admob加载插播广告出错，原因：由于网络连接问题，广告请求失败");
				} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					Logger.e("Admob加载插播广告出错，原因： 广告请求成功，但由于缺少广告资源，未返回广告。");
				}
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				Logger.e("Admob加载插播广告完成");
				// show the interstitial as soon as it has loaded
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * 请求admob原生轮播广告
	 * 
	 * @param mContext
	 * @param admobPlacementId
	 * @param ad_num
	 */
	public void loadAdmobCarouselAd(final Context mContext,
			String admobPlacementId, final int ad_num, final String page, final String adType) {
		// The list gathers the ads of this load.
		adViewList.clear();
		// App install ads are accepted by the loader but produce no view, so only content ads ever
		// fill adViewList.
		adLoader = new AdLoader.Builder(mContext, admobPlacementId)
				.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					@Override
					public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
					}
				}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
					@Override
					public void onContentAdLoaded(NativeContentAd ad) {
						// Drops any delayed delivery still queued from an earlier ad, so only
						// the message built below reaches the handler.
						handler.removeMessages(COMPLETE);
						// The ad_admob layout is inflated with no parent and its root must be a
						// NativeContentAdView, or this cast throws ClassCastException.
						NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_admob, null);
						populateContentAdView(ad, adView);
						adViewList.add(adView);

						// Example with ad_num = 3: the first ad gives size 1 and is queued with a
						// 5000 ms delay; the second cancels it and queues size 2; the third sends
						// size 3 at once. If only two arrive, the queued message delivers both
						// after 5 s.
						Message msg = Message.obtain();
						msg.obj = adViewList;
						msg.what = COMPLETE;
						Bundle bundle = new Bundle();
						bundle.putString("adType", adType);
						bundle.putString("page", page);
						msg.setData(bundle);
						// Once ad_num ads have arrived they are delivered at once. Before that
						// the ads so far are delivered after a 5000 ms delay, which the next
						// ad's removeMessages(1) cancels.
						if (adViewList.size() >= ad_num) {
							handler.sendMessage(msg);
						} else {
							handler.sendMessageDelayed(msg, 5000);
						}
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Posts AD_LOAD_ERROR without removing a delayed COMPLETE already queued,
						// so the handler can receive both for one request.
						Logger.e("AdmobManager_onAdFailedToLoad=" + errorCode);
						Message msg = Message.obtain();
						msg.what = AD_LOAD_ERROR;
						Bundle bundle = new Bundle();
						bundle.putString("adType", adType);
						bundle.putString("page", page);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

		// Values of ad_num of 1 or less use a single loadAd; with 0 or a negative value, the size
		// check above is true for the first ad, so it is sent at once.
		if (ad_num > 1) {
			adLoader.loadAds(new AdRequest.Builder().build(), ad_num);
		} else {
			adLoader.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * Fills the text views from the ad, then registers the call to action, media and body views
	 * with the ad view; setNativeAd comes after those views are set.
	 */
	private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		TextView headlineView = adView.findViewById(R.id.contentad_headline);
		TextView social_context = adView.findViewById(R.id.native_ad_social_context);
		TextView body = adView.findViewById(R.id.native_ad_body);
		MediaView adImage = adView.findViewById(R.id.contentad_image);

		headlineView.setText(nativeContentAd.getHeadline());
		Button callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);
		
		social_context.setText(nativeContentAd.getAdvertiser());
        body.setText(nativeContentAd.getBody());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToActionButton.setVisibility(!TextUtils.isEmpty(nativeContentAd.getCallToAction()) ? View.VISIBLE : View.INVISIBLE);
        callToActionButton.setText(nativeContentAd.getCallToAction());
		
		adView.setCallToActionView(callToActionButton);
		adView.setMediaView(adImage);
		adView.setBodyView(body);
		adView.setNativeAd(nativeContentAd);
	}
	
	/**
	 * 请求admob横幅广告
	 * 
	 * @param mContext
	 * @param admobPlacementId
	 */
	public void loadAdmobBannerAd(final Context mContext,
			String admobPlacementId, final String page, final String adType) {
		Logger.e("Admob加载横幅广告...");

		// The wrapper layout's show_area must be a RelativeLayout; the banner is added to it, but
		// only the AdView itself is later delivered to the handler.
		RelativeLayout adView = (RelativeLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_banner_admob, null);

		RelativeLayout bannerContainer = (RelativeLayout) adView
				.findViewById(R.id.show_area);

		final com.google.android.gms.ads.AdView google_adView = new com.google.android.gms.ads.AdView(
				mContext);
		// Fixed standard BANNER size; it is set before the ad unit and before loadAd, as the
		// AdView expects.
		google_adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		google_adView.setAdUnitId(admobPlacementId);
		bannerContainer.addView(google_adView);
		google_adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					Logger.e("Admob加载横幅广告出错，原因：内部出现问题；例如，收到广告服务器的无效响应");
				} else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
					Logger.e("Admob加载横幅广告出错，原因：广告请求无效；例如，广告单元 ID 不正确");
				} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					Logger.e("Admob加载横幅广告出错，原因：由于网络连接问题，广告请求失败");
				} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					Logger.e("Admob加载横幅广告出错，原因： 广告请求成功，但由于缺少广告资源，未返回广告。");
				}
				// Unlike the interstitial, a banner failure posts AD_LOAD_ERROR for any error
				// code, including ones not logged above.
				Message msg = Message.obtain();
				msg.what = AD_LOAD_ERROR;
				Bundle bundle = new Bundle();
				bundle.putString("adType", adType);
				bundle.putString("page", page);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
				Logger.e("Admob加载横幅广告成功");
				// Clearing first makes the message carry exactly this one banner. The AdView stays
				// a child of show_area in the inflated wrapper.
				adViewList.clear();
				adViewList.add(google_adView);

				Message msg = Message.obtain();
				msg.obj = adViewList;
				msg.what = COMPLETE;
				Bundle bundle = new Bundle();
				bundle.putString("adType", adType);
				bundle.putString("page", page);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		// request registered as coming from a test device
		String deviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
		AdRequest adRequest_admob = new AdRequest.Builder()
		.addTestDevice(deviceId)
        .build(); 
		google_adView.loadAd(adRequest_admob);
	}

	@Override
	protected void release() {
		// The parent's release runs first; the shared list is emptied afterwards.
		super.release();
		adViewList.clear();
	}

}
