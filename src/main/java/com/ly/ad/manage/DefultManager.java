/*
 * Defines the message codes, page identifiers and ad type strings shared with AdsManager, plus a
 * Handler that turns load results into AdsManager callbacks. A COMPLETE message carries the loaded
 * View list in obj, and both COMPLETE and AD_LOAD_ERROR carry the page and ad type in their data
 * Bundle under "page" and "adType". The handler matches that pair against a fixed chain of cases
 * and calls the matching set...Data or set...Error method on the AdsManager singleton, falling
 * back to the generic AdsListener path. release() removes pending messages so none are delivered
 * after the owner is done.
 */
package com.ly.ad.manage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

/**
 * The handler reaches AdsManager through getManager(), so AdsManager.Builder.builder() must have
 * run before any message is handled.
 */
public class DefultManager{


    /**
     * Message codes for the handler: COMPLETE routes views, DO_NEXT_COMPLETE is accepted but does
     * nothing, and AD_LOAD_ERROR routes a failure.
     */
    public static final int COMPLETE = 1;
    public static final int DO_NEXT_COMPLETE = 2;
    public static final int AD_LOAD_ERROR = 3;
    /**
     * 首页轮播广告位ID
     */
    public static final String  AD_home_carousel = "home_carousel";
    /**
     * 视频编辑页轮播广告位ID
     */
    public static final String  AD_video_carousel = "video_carousel";
    /**
     * 启动页全屏广告ID
     */
    public static final String  AD_startapp_full = "startapp_full";
    /**
     * GIF轮播广告ID
     */
    public static final String  AD_gif_carousel = "gif_carousel";
    /**
     * 贴纸编辑页轮播广告ID
     */
    public static final String  AD_aetemp_carousel = "aetemp_carousel";

    /**
     * 视频编辑页Banner广告ID
     */
    public static final String AD_videoplay_banner = "videoplay_banner";

    /**
     * 缩略图页下载Banner广告ID
     */
    public static final String AD_download_banner = "download_banner";

    /**
     * 缩略图页下载轮播广告ID
     */
    public static final String AD_download_carousel = "download_carousel";

    /**
     * 首页插页广告ID
     */
    public static final String AD_home_interstitial = "home_interstitial";
    /**
     * BgmBanner广告ID
     */
    public static final String AD_bgm_banner = "bgm_banner";

    /**
     * Ad type values, compared with AdConfigInfo's ad type in AdsManager.loadAdBySource and with
     * the Bundle's "adType" value in the handler.
     */
    public static final String banner = "banner";

    public static final String carousel = "carousel";

    public static final String interstitial = "interstitial";


    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, and
     * Android throws if that thread has no Looper, so callbacks run on the creating thread.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETE:
                    // Unchecked cast: obj must hold a List of View, or a ClassCastException is
                    // thrown when the list is used.
                    List<View> adslist = (List<View>) msg.obj;
                    String ad_type = msg.getData().getString("adType");
                    String ad_placement = msg.getData().getString("page");
                    // The cases are tested in order and the first match wins; the pages "home",
                    // "video" and "mine" are written as literals, not as the constants above.
                    if(AD_aetemp_carousel.equals(ad_placement) && carousel.equals(ad_type)){
                        //贴纸轮播广告
                        AdsManager.getManager().setViewCompleteData(adslist);
                    }
                    else if("home".equals(ad_placement) && carousel.equals(ad_type)){
                        //首页轮播广告
                        AdsManager.getManager().setHomeCarouselAdViewData(adslist);
                    }else if("video".equals(ad_placement) && carousel.equals(ad_type)){
                        //视频页轮播广告
                        AdsManager.getManager().setVideoLoadCarouselAdViewData(adslist);
                    }else if("video".equals(ad_placement) && banner.equals(ad_type)){
                        //视频页Banner广告
                        AdsManager.getManager().setVideoLoadBannerAdViewData(adslist);
                    }else if("mine".equals(ad_placement) && banner.equals(ad_type)){
                        //个人中心Banner广告
                        AdsManager.getManager().setMineLoadBannerAdViewData(adslist);
                    }else if(AD_download_banner.equals(ad_placement) && banner.equals(ad_type)){
                        //下载页面Banner广告
                        AdsManager.getManager().setDownloadLoadBannerAdViewData(adslist);
                    }else if(AD_download_carousel.equals(ad_placement) && carousel.equals(ad_type)){
                        //下载页面轮播广告
                        AdsManager.getManager().setDownloadLoadNativeAdViewData(adslist);
                    }else if(AD_bgm_banner.equals(ad_placement) && banner.equals(ad_type)){
                        //Bgm页面Banner广告
                        AdsManager.getManager().setBgmLoadBannerAdViewData(adslist);
                    }
                    else if(AD_videoplay_banner.equals(ad_placement) && banner.equals(ad_type)){
                        //视频编辑页Banner广告
                        AdsManager.getManager().setVideoPlayBannerAdViewData(adslist);
                    }
                    else if(AD_home_interstitial.equals(ad_placement) && interstitial.equals(ad_type)){
                        //首页插页广告
                        AdsManager.getManager().setHomeInterstitialAdViewData(adslist);
                    }else if(AD_video_carousel.equals(ad_placement) && carousel.equals(ad_type)){
                        //视频编辑页原生广告
                        AdsManager.getManager().setVideoNativeAdViewData(adslist);
                    }else {
                        // Any pair not matched above, including a missing page or type, goes to
                        // the generic AdsListener.
                        AdsManager.getManager().setViewCompleteData(adslist);
                    }

                    break;
                // Received messages with this code are dropped without a callback.
                case DO_NEXT_COMPLETE:

                    break;
                case AD_LOAD_ERROR:
                    String ad_type1 = msg.getData().getString("adType");
                    String ad_placement1 = msg.getData().getString("page");
                    // The "main" carousel error goes to the same generic callback as the fallback.
                    if("main".equals(ad_placement1)&& carousel.equals(ad_type1)){
                        //主页轮播广告出错
                        AdsManager.getManager().setLoadAdError();
                    }else if("home".equals(ad_placement1)&& carousel.equals(ad_type1)){
                        //首页轮播广告出错
                        AdsManager.getManager().setHomeCarouselAdViewError();
                    }else if("video".equals(ad_placement1)&& carousel.equals(ad_type1)){
                        //视频页轮播广告出错
                        AdsManager.getManager().setVideoLoadCarouselAdViewError();
                    }else if("video".equals(ad_placement1)&& banner.equals(ad_type1)){
                        //视频页Banner广告出错
                        AdsManager.getManager().setVideoLoadBannerAdViewError();
                    }else if("mine".equals(ad_placement1)&& banner.equals(ad_type1)){
                        //个人中心Banner广告出错
                        AdsManager.getManager().setMineLoadBannerAdViewError();
                    }else if(AD_download_banner.equals(ad_placement1)&& banner.equals(ad_type1)){
                        //下载页Banner广告出错
                        AdsManager.getManager().setDownloadLoadBannerAdViewError();
                    }else if(AD_download_carousel.equals(ad_placement1)&& carousel.equals(ad_type1)){
                        //下载页轮播广告出错
                        AdsManager.getManager().setDownloadLoadNativeAdViewError();
                    }
                    else if(AD_bgm_banner.equals(ad_placement1)&& banner.equals(ad_type1)){
                        //Bgm Banner广告出错
                        AdsManager.getManager().setBgmLoadBannerAdViewError();
                    }else if(AD_videoplay_banner.equals(ad_placement1)&& banner.equals(ad_type1)){
                        //视频编辑页Banner广告出错
                        AdsManager.getManager().setVideoPlayBannerAdViewError();
                    }else if(AD_video_carousel.equals(ad_placement1)&& carousel.equals(ad_type1)){
                        //视频编辑页原生广告出错
                        AdsManager.getManager().setVideoNativeAdViewError();
                    }
                    else {
                        // An unmatched error pair, including the "startapp_full" and
                        // "gif_carousel" pages, ends in the generic onAdsViewNone.
                        AdsManager.getManager().setLoadAdError();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passing null removes every pending callback and message of this handler, so results still
     * queued are never routed to AdsManager.
     */
    protected void release() {
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
