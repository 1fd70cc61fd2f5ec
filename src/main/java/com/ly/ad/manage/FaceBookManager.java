/*
 * Loads Facebook Audience Network interstitial, native and banner ads and posts results as
 * Messages to the inherited handler, tagged COMPLETE or AD_LOAD_ERROR, with page and adType in the
 * Bundle. Each load method creates the SDK object, attaches a listener and starts the load. The
 * callbacks then inflate views, refill the shared adViewList and send the message. Because adView
 * and adViewList are fields shared by every callback, a later load overwrites what an earlier one
 * left. release destroys the SDK objects still held and empties the list.
 */
package com.ly.ad.manage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class FaceBookManager extends DefultManager{

    private static String TAG = "OverSeaLog_yyy";
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private NativeAdsManager nativeAds;
    /**
     * Layout inflated most recently for a native ad; initCarouselAdView reads this field, so it
     * must be assigned just before each call.
     */
    private LinearLayout adView;
    /**
     * Views sent out with COMPLETE messages; cleared and refilled on each successful native or
     * banner load, and cleared again by release.
     */
    private List<View> adViewList = new ArrayList<>();
	private AdView bannerAdView;
    private Context context;
    private LayoutInflater inflater;
    
    public FaceBookManager(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void loadFacebookInterstitialAd(Context context, String adId, final String page, final String adType) {
		Logger.e("Facebook加载插播广告...");
		// Destroying the previous interstitial first keeps at most one alive, so a repeated load
		// does not leave the old one undestroyed.
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		interstitialAd = new InterstitialAd(context, adId);
		// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Nulling after destroy lets release and the next load skip the already destroyed
				// ad.
				interstitialAd.destroy();
				interstitialAd = null;
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// A failed interstitial is only logged; unlike the native and banner paths, no
				// AD_LOAD_ERROR message is sent.
				Logger.e("Facebook加载插播广告出错;错误码:"+adError.getErrorCode()
				+";消息："+adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
Logger.e("Facebook加载插播广告成功");

				// The ad is shown as soon as it loads, before COMPLETE is reported.
				interstitialAd.show();

				Message message = Message.obtain();
				message.obj = adViewList;
				message.what = COMPLETE;
				Bundle data = new Bundle();
				data.putString("adType", adType);
				data.putString("page", page);
				message.setData(data);
				handler.sendMessage(message);
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		interstitialAd.loadAd();
	}

    public void loadFacebookCarouselAd(Context context, String adId, final int ad_num, final String page, final String adType) {
		// More than one ad goes through NativeAdsManager; an ad_num of 1, 0 or below takes the
		// single NativeAd branch.
		if (ad_num > 1) {
			nativeAds = new NativeAdsManager(context, adId, ad_num);
			nativeAds.setListener(new NativeAdsManager.Listener() {

				@Override
				public void onAdsLoaded() {
					Logger.d(TAG,
							"yyy==FaceBook加载原生广告成功");
					adViewList.clear();
					// The unique count can be lower than ad_num; one layout is inflated and filled
					// per unique ad.
					int count = nativeAds.getUniqueNativeAdCount();
					while (count > 0) {
						adView = (LinearLayout) inflater.inflate(
								R.layout.ad_facebook, null);
						count--;
						NativeAd ad = nativeAds.nextNativeAd();
						initCarouselAdView(ad);
						adViewList.add(adView);
					}
					Message message = Message.obtain();
					// A copy, as a load that runs within the delay below refills the shared list.
					message.obj = new ArrayList<>(adViewList);
					message.what = COMPLETE;
					Bundle data = new Bundle();
					data.putString("adType", adType);
					data.putString("page", page);
					message.setData(data);
					// With fewer views than requested, the message waits 3000 ms; e.g. ad_num 5
					// with 3 unique ads gives size 3 < 5, so it is delayed.
					if (adViewList.size() >= ad_num) {
						handler.sendMessage(message);
					} else {
						handler.sendMessageDelayed(message, 3 * 1000);
					}
				}

				@Override
				public void onAdError(AdError adError) {
					Logger.e("FaceBook加载源生轮播广告出错，错误码："
							+ adError.getErrorCode() + ";异常："
							+ adError.getErrorMessage());
					Message message = Message.obtain();
					message.what = AD_LOAD_ERROR;
					Bundle data = new Bundle();
					data.putString("adType", adType);
					data.putString("page", page);
					message.setData(data);
					handler.sendMessage(message);
				}
				
			});
			nativeAds.loadAds();
		} else {
			// Uses the context given to the constructor, not the context parameter of this method.
			nativeAd = new NativeAd(this.context, adId);
			nativeAd.setAdListener(new NativeAdListener() {

				@Override
				public void onLoggingImpression(Ad ad) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
Logger.d(TAG,"yyy==FaceBook加载原生广告成功");
					adViewList.clear();
					adView = (LinearLayout) inflater.inflate(
							R.layout.ad_facebook, null);
					initCarouselAdView(nativeAd);
					// The view is kept only if it has an advertiser name or body text; otherwise
					// COMPLETE still goes out, with an empty list.
					if(!TextUtils.isEmpty(nativeAd.getAdvertiserName())|| !TextUtils.isEmpty(nativeAd.getAdBodyText())){
						adViewList.add(adView);
					}
					Message message = Message.obtain();
					message.obj = adViewList;
					message.what = COMPLETE;
					Bundle data = new Bundle();
					data.putString("adType", adType);
					data.putString("page", page);
					message.setData(data);
					handler.sendMessage(message);

				}

				@Override
				public void onError(Ad ad, AdError adError) {
					Logger.e("FaceBook加载源生广告出错，错误码："
							+ adError.getErrorCode() + ";异常："
							+ adError.getErrorMessage());
					Message message = Message.obtain();
					message.what = AD_LOAD_ERROR;
					Bundle data = new Bundle();
					data.putString("adType", adType);
					data.putString("page", page);
					message.setData(data);
					handler.sendMessage(message);
				}

				@Override
				public void onAdClicked(Ad ad) {
Logger.d(TAG,"yyy==FaceBook原生广告点击了");
					
				}

				@Override
				public void onMediaDownloaded(Ad ad) {
				}
			});
			nativeAd.loadAd();
		}
	}

    /**
	 * 轮播广告布局
	 */
	private void initCarouselAdView(NativeAd nativeAd) {
		// Fills the current adView from the given ad, so the caller must inflate adView first.
		TextView leftSubTitle ,adHeadline, adBody;
		Button adCalltoAction;
		MediaView mMedia;

		leftSubTitle = (TextView) adView.findViewById(R.id.native_ad_title);
		mMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
		adHeadline = (TextView) adView.findViewById(R.id.native_ad_social_context);
		adBody =(TextView) adView.findViewById(R.id.native_ad_body);
		adCalltoAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        
		leftSubTitle.setText(nativeAd.getAdvertiserName());
		// The advertiser name is set here but hidden; it is shown in the headline view instead.
		leftSubTitle.setVisibility(View.GONE);
		
		adBody.setText(nativeAd.getAdBodyText());
		adBody.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
		adHeadline.setText(nativeAd.getAdvertiserName());
		adHeadline.setTextColor(Color.BLACK);
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// there is no call to action.
		if(nativeAd .hasCallToAction())
			adCalltoAction.setVisibility(View.VISIBLE);
		else 
			adCalltoAction.setVisibility(View.INVISIBLE);
		adCalltoAction.setText(nativeAd.getAdCallToAction());
        
		// Registers the whole layout, so a tap anywhere on it counts as an ad interaction.
		nativeAd .registerViewForInteraction(adView, mMedia);
		Logger.d(TAG,"title:"+nativeAd.getAdvertiserName()+", body:"+nativeAd.getAdBodyText());
	}

	public void  loadFacebookBannerAd(Context context,String placementId,final String page,final String adType){
		if (bannerAdView != null) {
			bannerAdView.destroy();
			bannerAdView = null;
		}
		// Each call builds a new 50-high banner, so the view added to a container below never
		// already has a parent from an earlier load.
		bannerAdView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
Logger.e(TAG,"yyy==FaceBook加载横幅广告出错，错误码："
						+ error.getErrorCode() + ";异常：" + error.getErrorMessage());
				Message message = Message.obtain();
				message.what = AD_LOAD_ERROR;
				Bundle data = new Bundle();
				data.putString("adType", adType);
				data.putString("page", page);
				message.setData(data);
				handler.sendMessage(message);

			}

			@Override
			public void onAdLoaded(Ad ad) {
				Logger.d(TAG,
						"yyy==FaceBook加载横幅广告加载成功");
				// The banner is wrapped in an inflated container before it joins adViewList.
				View adView = initFacebookBannerAdView();
				adViewList.clear();
				adViewList.add(adView);
				Message message = Message.obtain();
				message.obj = adViewList;
				message.what = COMPLETE;
				Bundle data = new Bundle();
				data.putString("adType", adType);
				data.putString("page", page);
				message.setData(data);
				handler.sendMessage(message);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Logger.d(TAG,
						"yyy==FaceBook横幅广告点击了");

			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});

		// Request to load an ad
		bannerAdView.loadAd();
	}

	/**
	 * Called only from the banner's onAdLoaded, when bannerAdView is set.
	 */
	private View initFacebookBannerAdView() {
		// Creating a layout inflater object to inflate the view
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.ad_banner_facebook, null);

		RelativeLayout bannerContainer = (RelativeLayout) view
				.findViewById(R.id.bannerAdContainer);

		// Add the banner ad view to its container
		bannerContainer.addView(bannerAdView);

		return view;
	}

	@Override
	protected void release() {
		// The superclass release runs first, then each SDK object held here is destroyed.
		super.release();
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		if (bannerAdView != null) {
			bannerAdView.destroy();
			bannerAdView = null;
		}
		
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		Logger.e(TAG, "FaceBookManager-adViewList回收完=" + adViewList.size());
		// The size is logged before clearing, so the log shows how many views were dropped.
		adViewList.clear();
	}
}
