/*
 * Sets up the app's ad networks and routes ad load requests and results between the app and the
 * per-network managers. A Builder stores which networks to start and their ids in static fields,
 * then builder() creates the single AdsManager and starts the Google Mobile Ads, Audience Network
 * and Mintegral SDKs as configured. initData turns an AdConfigInfo's comma-separated source string
 * into an ordered list of network managers and asks the first one for a banner, carousel or
 * interstitial for the given page. Loaded views and failures come back through DefultManager's
 * handler to the set...Data and set...Error methods, and each of those forwards to the single
 * listener registered for that page.
 */
package com.ly.ad.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ly.ad.manage.bean.AdConfigInfo;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The network managers, the context and the instance are all static, so a second Builder run
 * replaces them for every caller at once.
 */
public class AdsManager {
    /**
     * Created only when initFacebookAds() was called before builder(); on a first build without it
     * this stays null.
     */
    private  static FaceBookManager faceBookManager;
    /**
     * Created by initAdSDK whenever ADMOB_APP_ID is non-empty at build time.
     */
    private static AdmobManager admobManager;
    private static MobpowerManager mobpowerManager;
    /**
     * Set by the Builder constructor and read by initAdSDK and by every load call in
     * loadAdBySource.
     */
    private static Context mContext;
    private static AdsManager manager;

    /**
     * Returns null until Builder.builder() has run; DefultManager's handler dereferences the
     * result directly, so no ad result may be delivered before the manager is built.
     */
    public static AdsManager getManager() {
        return manager;
    }
    /**
     * True once builder() has assigned the instance, so callers can check it before using
     * getManager().
     */
    public static Boolean isInited(){
        return  manager != null;
    }

    private static boolean hasFacebook;
    private static boolean hasMintegral;
    public  static String admob_app_id = "YOUR_ADMOB_APP_ID";
    /**
     * Takes admob_app_id's value once, when the class is initialized; later assignments to
     * admob_app_id do not reach it, only initAdMob(String) does.
     */
    private static String  ADMOB_APP_ID = admob_app_id;

    /**
     * These placement ids are read at each load call, so reassigning a public id before initData
     * changes which unit the next request asks for.
     */
    public static String  admob_native_placement_id ="YOUR_ADMOB_NATIVE_PLACEMENT_ID";
    public static String  admob_banner_placement_id ="YOUR_ADMOB_BANNER_PLACEMENT_ID";
    public static String  admob_interstitial_placement_id = "YOUR_ADMOB_INTERSTITIAL_PLACEMENT_ID";
    public  static String facebook_native_placement_id = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
    public static  String facebook_banner_placement_id = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static  String facebook_interstitial_placement_id = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    /**
     * The Mintegral app id and key are read only once, by initAdSDK, and only when
     * initMintergral() was called.
     */
    public static String mIntegral_app_id = "YOUR_MINTEGRAL_APP_ID";
    public static String mIntegral_app_key = "YOUR_MINTEGRAL_APP_KEY";
    public static String mIntegral_app_wall = "YOUR_MINTEGRAL_APP_WALL_ID";

    /**
     * Stored by initMobPower(String, String); initAdSDK only checks them and starts no SDK with
     * them.
     */
    private static String MOBPOWER_APP_ID;
    private static String MOBPOWER_KEY;
    /**
     * Rebuilt by each getAdSourceSort call; loadAdBySource removes the head entry after issuing
     * its request, so the list holds the sources not yet tried.
     */
    private  List<Object> adSortList;
    /**
     * Holds a copy of the most recently delivered view list from any placement; each delivery
     * assigns a fresh list, so lists already handed to listeners are not altered by later loads.
     */
    public List<View> adsViewList;

    /**
     * The source chosen by the last loadAdBySource call (an AdmobManager, FaceBookManager or
     * MobpowerManager); destory resets it to null.
     */
    public Object currentManager;

    /**
     * Each setter writes a static field of AdsManager rather than state in the Builder; call them
     * before builder(), because initAdSDK reads the flags and ids at that moment.
     */
    public static  class  Builder {
        public  Builder(Context context){
            mContext = context;
        }
        public Builder initFacebookAds(){
            hasFacebook = true;
            return  this;
        }
        /**
         * Admob does not depend on this call: initAdSDK starts it whenever ADMOB_APP_ID is
         * non-empty, so this keeps the default id.
         */
        public Builder initAdMob(){
            return  this;
        }
        /**
         * Passing null or an empty id makes initAdSDK skip Admob, so on a first build admobManager
         * stays null.
         */
        public Builder initAdMob(String appid){
            ADMOB_APP_ID = appid;
            return  this;
        }
        public Builder initMintergral(){
            hasMintegral = true;
            return  this;
        }
        /**
         * Changes no state.
         */
        public Builder initMobPower(){
            return  this;
        }
        public Builder initMobPower(String appid,String appkey){
            MOBPOWER_APP_ID = appid;
            MOBPOWER_KEY =appkey;
            return  this;
        }
        /**
         * Each call creates a new instance and reruns SDK start-up, so listeners set on an earlier
         * instance are no longer reached through getManager().
         */
        public AdsManager builder(){
            manager = new AdsManager();
            initAdSDK(mContext);
            return manager;
        }
    }

    /**
     * Generic callback, used for the aetemp carousel, for page and type pairs that match no
     * dedicated listener, and when no ad source is left to try.
     */
    public interface AdsListener{
        void onAdsViewComplete(List<View> list);
        void onAdsViewNone();
    }
    /**
     * 主页轮播广告回调接口
     */
    public interface HomeLoadCarouselAdViewListener{

        void onHomeCarouselAdViewComplete(List<View> list);

        void onHomeCarouselAdsViewNone();
    }


    /**
     * With loadFull the passed config is changed in place: adType becomes "full" and adSource "3";
     * "3" matches no name in getAdSourceSort, so the source list is empty and loadAdBySource
     * reports onAdsViewNone.
     */
    public void initData(AdConfigInfo mAdConfigInfo,boolean loadFull){
        String adType = mAdConfigInfo.getAdType();
        if(loadFull){
            mAdConfigInfo.setAdType("full");
            mAdConfigInfo.setAdSource("3");
        }

        // Source string to list of names to ordered managers, then one request to the first
        // manager; the result arrives later and is not returned here.
        loadAdBySource(getAdSourceSort(getAdSourceList(mAdConfigInfo.getAdSource())),mAdConfigInfo);

    }


    /**
     * Splits on commas without trimming: "facebook,admob" gives ["facebook", "admob"], but
     * "facebook, admob" gives " admob", which getAdSourceSort does not match; null or empty input
     * gives an empty list.
     */
    public List<String> getAdSourceList(String adSource){
        List<String> soureList = new ArrayList<>();
        if(!TextUtils.isEmpty(adSource)){
            // Arrays.asList returns a fixed-size list backed by the split array; callers in this
            // class only read it.
            soureList = Arrays.asList(adSource.split(","));
        }

        return soureList;
    }

    /**
     * 加载完启动页全屏广告
     */
    public void loadStartFullAdEnd(boolean isLoadlaunchFull) {
        if(mobpowerManagerListener != null){
            mobpowerManagerListener.onStartFullAdLoadEndListener(isLoadlaunchFull);
        }
    }

    /**
     * 单个广告位广告加载
     */
    private void loadAdBySource(List<Object> adSortList,AdConfigInfo mAdConfigInfo){
        int currentsourcesize = adSortList.size();
        if(currentsourcesize > 0) {
            // Stored before the request is made, so currentManager names the source that is
            // currently loading.
            currentManager = adSortList.get(0);
            String adType = mAdConfigInfo.getAdType();
            String page = mAdConfigInfo.getPage();
            // The branch is chosen by the entry's runtime type; a null entry (Facebook not
            // started) matches none of the branches and stays at the head.
            if(currentManager instanceof AdmobManager){
                if (DefultManager.banner.equals(adType)) {
                     // Banner and carousel requests pass the page and ad type, which
                     // DefultManager's handler uses later to pick the listener.
                     getAdmobManager().loadAdmobBannerAd(mContext,admob_banner_placement_id,page,adType);

                } else if (DefultManager.carousel.equals(adType)) {
                    // Passes the configured ad count on to the carousel request.
                    getAdmobManager().loadAdmobCarouselAd(mContext,admob_native_placement_id,mAdConfigInfo.getAdCount(),page,adType);
                } else if (DefultManager.interstitial.equals(adType)){
                        // The Admob interstitial request gets only the context and the id, without
                        // page or ad type.
                        getAdmobManager().loadAdmobInterstitialAd(mContext,admob_interstitial_placement_id);
                }
                // The entry is removed even when the ad type matched no branch, so an unknown type
                // also uses up this source.
                adSortList.remove(0);
            }else if(currentManager instanceof FaceBookManager){
                if (DefultManager.banner.equals(adType)) {
                    getFaceBookManager().loadFacebookBannerAd(mContext, facebook_banner_placement_id,page,adType);

                } else if (DefultManager.carousel.equals(adType)) {
                    getFaceBookManager().loadFacebookCarouselAd(mContext,facebook_native_placement_id,mAdConfigInfo.getAdCount(),page,adType);
                }else if (DefultManager.interstitial.equals(adType)) {
                    getFaceBookManager().loadFacebookInterstitialAd(mContext, facebook_interstitial_placement_id,page,adType);
                }
                adSortList.remove(0);
            }else if(currentManager instanceof MobpowerManager){
                // Mobpower loads no ads; the source is only consumed
                if (DefultManager.banner.equals(adType)) {
                    mAdConfigInfo.getAdCount();
                }
                adSortList.remove(0);
            }
        }else {
            // An empty source list always goes to the generic AdsListener, whichever page asked.
            if(listener != null){
                listener.onAdsViewNone();
            }
        }
    }

    public void setonGetMobpowerManagerListener(MobpowerManagerListener mobpowerManagerListener) {
        this.mobpowerManagerListener = mobpowerManagerListener;
    }

    /**
     * 视频页轮播广告回调接口
     */
    public interface VideoLoadCarouselAdViewListener{

        void onVideoCarouselAdViewComplete(List<View> list);

        void onVideoCarouselAdsViewNone();
    }
    /**
     * 视频页Banner广告回调接口
     */
    public interface VideoLoadBannerAdViewListener{

        void onVideoBannerAdViewComplete(List<View> list);

        void onVideoBannerlAdsViewNone();
    }
    /**
     * 个人中心Banner广告回调接口
     */
    public interface MineLoadBannerAdViewListener{

        void onMineBannerAdViewComplete(List<View> list);

        void onMineBannerlAdsViewNone();
    }
    /**
     * 下载页Banner广告回调接口
     */
    public interface DownloadLoadBannerAdViewListener{

        void onDownloadBannerAdViewComplete(List<View> list);

        void onDownloadBannerlAdsViewNone();
    }
    /**
     * 下载页原生广告回调接口
     */
    public interface DownloadLoadNativeAdViewListener{

        void onDownloadNativeAdViewComplete(List<View> list);

        void onDownloadNativeAdsViewNone();
    }

    /**
     * Bgm Banner广告回调接口
     */
    public interface BgmLoadBannerAdViewListener{

        void onBgmBannerAdViewComplete(List<View> list);

        void onBgmBannerlAdsViewNone();
    }
    /**
     * 视频编辑页Banner广告回调接口
     */
    public interface VideoPlayBannerAdViewListener{

        void onBannerAdViewComplete(List<View> list);

        void onBannerlAdsViewNone();
    }
    /**
     * 首页插页广告回调接口
     */
    public interface HomeInterstitialAdViewListener{

        void onInterstitialAdViewComplete();

    }
    /**
     * 视频编辑页原生广告回调接口
     */
    public interface VideoNativeAdViewListener{

        void onAdViewComplete(List<View> list);

        void onAdsViewNone();
    }

    public  interface MobpowerManagerListener{
        void onStartFullAdLoadEndListener(boolean loadlaunchFull);
    }
    /**
     * One listener per page; each setter replaces the previous one, so only the latest
     * registration for a page is notified.
     */
    private AdsListener listener;
    private DownloadLoadNativeAdViewListener downloadLoadNativeAdViewListener;
    private DownloadLoadBannerAdViewListener downloadLoadBannerAdViewListener;
    private MineLoadBannerAdViewListener mineLoadBannerAdViewListener;
    private VideoLoadBannerAdViewListener videoLoadBannerAdViewListener;
    private HomeLoadCarouselAdViewListener homeLoadCarouselAdViewListener;
    private VideoLoadCarouselAdViewListener videoLoadCarouselAdViewListener;
    private VideoPlayBannerAdViewListener videoPlayBannerAdViewListener;
    private HomeInterstitialAdViewListener homeInterstitialAdViewListener;
    private VideoNativeAdViewListener videoNativeAdViewListener;
    private BgmLoadBannerAdViewListener bgmLoadBannerAdViewListener;
    private MobpowerManagerListener mobpowerManagerListener;
    public void setAdsListener(AdsListener listener){
        this.listener = listener;
    }

    /**
     * Copies into a fresh list before notifying; when no listener is set the views are still kept
     * in adsViewList.
     */
    public void setViewCompleteData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.addAll(viewlist);
        if(listener != null){
            listener.onAdsViewComplete(adsViewList);
        }
    }
    /**
     * Reached for an empty source list, for the "main" carousel error and for any error pair with
     * no dedicated listener.
     */
    public void setLoadAdError(){
        if(listener != null){
            listener.onAdsViewNone();
        }
    }

    public void setHomeLoadCarouselAdsListener(HomeLoadCarouselAdViewListener homeLoadCarouselAdViewListener){
        this.homeLoadCarouselAdViewListener = homeLoadCarouselAdViewListener;
    }

    /**
     * Same copy-then-notify pattern as setViewCompleteData; every set...Data method below
     * overwrites the shared adsViewList.
     */
    public void setHomeCarouselAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(homeLoadCarouselAdViewListener != null){
            homeLoadCarouselAdViewListener.onHomeCarouselAdViewComplete(adsViewList);
        }
    }

    public void setHomeCarouselAdViewError(){
        if(homeLoadCarouselAdViewListener != null){
            homeLoadCarouselAdViewListener.onHomeCarouselAdsViewNone();
        }
    }


    public void setVideoLoadCarouselAdViewListener(VideoLoadCarouselAdViewListener videoLoadCarouselAdViewListener){
        this.videoLoadCarouselAdViewListener = videoLoadCarouselAdViewListener;
    }

    public void setVideoLoadCarouselAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(videoLoadCarouselAdViewListener != null){
            videoLoadCarouselAdViewListener.onVideoCarouselAdViewComplete(adsViewList);
        }
    }

    public void setVideoLoadCarouselAdViewError(){
        if(videoLoadCarouselAdViewListener != null){
            videoLoadCarouselAdViewListener.onVideoCarouselAdsViewNone();
        }
    }

    public void setVideoLoadBannerAdViewListener(VideoLoadBannerAdViewListener videoLoadBannerAdViewListener){
        this.videoLoadBannerAdViewListener = videoLoadBannerAdViewListener;
    }

    public void setVideoLoadBannerAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(videoLoadBannerAdViewListener != null){
            videoLoadBannerAdViewListener.onVideoBannerAdViewComplete(adsViewList);
        }
    }

    public void setVideoLoadBannerAdViewError(){
        if(videoLoadBannerAdViewListener != null){
            videoLoadBannerAdViewListener.onVideoBannerlAdsViewNone();
        }
    }
    public void setMineLoadBannerAdViewListener(MineLoadBannerAdViewListener mineLoadBannerAdViewListener){
        this.mineLoadBannerAdViewListener = mineLoadBannerAdViewListener;
    }

    public void setMineLoadBannerAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(mineLoadBannerAdViewListener != null){
            mineLoadBannerAdViewListener.onMineBannerAdViewComplete(adsViewList);
        }
    }

    public void setMineLoadBannerAdViewError(){
        if(mineLoadBannerAdViewListener != null){
            mineLoadBannerAdViewListener.onMineBannerlAdsViewNone();
        }
    }
    public void setDownloadLoadBannerAdViewListener(DownloadLoadBannerAdViewListener downloadLoadBannerAdViewListener){
        this.downloadLoadBannerAdViewListener = downloadLoadBannerAdViewListener;
    }

    public void setDownloadLoadBannerAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(downloadLoadBannerAdViewListener != null){
            downloadLoadBannerAdViewListener.onDownloadBannerAdViewComplete(adsViewList);
        }
    }

    public void setDownloadLoadBannerAdViewError(){
        if(downloadLoadBannerAdViewListener != null){
            downloadLoadBannerAdViewListener.onDownloadBannerlAdsViewNone();
        }
    }
    public void setDownloadLoadNativeAdViewListener(DownloadLoadNativeAdViewListener downloadLoadNativeAdViewListener){
        this.downloadLoadNativeAdViewListener = downloadLoadNativeAdViewListener;
    }

    public void setDownloadLoadNativeAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(downloadLoadNativeAdViewListener != null){
            downloadLoadNativeAdViewListener.onDownloadNativeAdViewComplete(adsViewList);
        }
    }

    public void setDownloadLoadNativeAdViewError(){
        if(downloadLoadNativeAdViewListener != null){
            downloadLoadNativeAdViewListener.onDownloadNativeAdsViewNone();
        }
    }
    public void setBgmLoadBannerAdViewListener(BgmLoadBannerAdViewListener bgmLoadBannerAdViewListener){
        this.bgmLoadBannerAdViewListener = bgmLoadBannerAdViewListener;
    }

    public void setBgmLoadBannerAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(bgmLoadBannerAdViewListener != null){
            bgmLoadBannerAdViewListener.onBgmBannerAdViewComplete(adsViewList);
        }
    }

    public void setBgmLoadBannerAdViewError(){
        if(bgmLoadBannerAdViewListener != null){
            bgmLoadBannerAdViewListener.onBgmBannerlAdsViewNone();
        }
    }
    /**
     * Maps names to managers in order, ignoring case: "Admob,facebook,mintergral" gives
     * [admobManager, faceBookManager]; unknown names are dropped and duplicates are kept.
     */
    private List<Object> getAdSourceSort(List<String> adSourceList) {

        adSortList = new ArrayList<>();
        // With no names the Facebook manager is the default source; it is null if
        // initFacebookAds() was not called before builder().
        if(null == adSourceList || adSourceList.size() == 0){
            adSortList.add(faceBookManager);
            return adSortList;
        }

        for (String adSource : adSourceList) {
            if ("facebook".equalsIgnoreCase(adSource)) {

                adSortList.add(faceBookManager);

            } else if ("admob".equalsIgnoreCase(adSource)) {

                adSortList.add(admobManager);

            } else if ("mintergral".equalsIgnoreCase(adSource)) {

                // Mintegral is not added as an ad source

            }
        }
        return adSortList;

    }

    /**
     * Unlike release(), this also empties the source queue and the stored views and clears
     * currentManager before releasing each network manager.
     */
    public void destory(){
        if(adSortList != null){
            adSortList.clear();
        }
        if(adsViewList != null){
            adsViewList.clear();

        }
        currentManager = null;
        if(admobManager != null){
            admobManager.release();
        }
        if(mobpowerManager != null){
            mobpowerManager.release();
        }
        if(faceBookManager != null){
            faceBookManager.release();
        }
    }
    public AdmobManager getAdmobManager() {
        return admobManager;
    }

    public MobpowerManager getMobpowerManager() {
        return mobpowerManager;
    }

    public FaceBookManager getFaceBookManager() {
        return faceBookManager;
    }

    /**
     * 初始化广告SDK
     */
    private static void initAdSDK(Context context) {
       // The default id is a non-empty placeholder, so Admob is started unless an empty or null id
       // was set through initAdMob(String).
       if(!TextUtils.isEmpty(ADMOB_APP_ID)) {
           MobileAds.initialize(context, ADMOB_APP_ID);
           /**
            * 初始化AdmobManager
            */
           admobManager = new AdmobManager(context);
       }
        /**
         * 初始化AudienceNetworkAds
         */
        if (hasFacebook) {
            AudienceNetworkAds.initialize(context);
            faceBookManager = new FaceBookManager(context);
        }
        /**
         * 初始化MIntegralSDK tool类
         */
        if(hasMintegral){
            // Mintegral is started from a configuration map built from the app id and key; no
            // manager object is kept for it, so it is never an ad source.
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> configMap = mIntegralSDK.getMTGConfigurationMap(mIntegral_app_id, mIntegral_app_key);
            mIntegralSDK.init(configMap, context);
        }

        /**
         * Mobpower SDK不做初始化
         */
        if(!TextUtils.isEmpty(MOBPOWER_APP_ID)){
            TextUtils.isEmpty(MOBPOWER_KEY);
        }

    }

    /**
     * Releases the network managers but leaves adSortList, adsViewList and currentManager as they
     * are.
     */
    public  void release() {
        if(getMobpowerManager() != null){
            getMobpowerManager().release();
        }
        if(getAdmobManager() != null){
            getAdmobManager().release();
        }
        if(getFaceBookManager() != null){
            getFaceBookManager().release();
        }
    }

    public void setVideoPlayBannerAdViewListener(VideoPlayBannerAdViewListener videoPlayBannerAdViewListener) {
        this.videoPlayBannerAdViewListener = videoPlayBannerAdViewListener;
    }

    public void setVideoPlayBannerAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(videoPlayBannerAdViewListener != null){
            videoPlayBannerAdViewListener.onBannerAdViewComplete(adsViewList);
        }
    }

    public void setVideoPlayBannerAdViewError(){
        if(videoPlayBannerAdViewListener != null){
            videoPlayBannerAdViewListener.onBannerlAdsViewNone();
        }
    }

    public void setHomeInterstitialAdViewListener(HomeInterstitialAdViewListener homeInterstitialAdViewListener){
        this.homeInterstitialAdViewListener = homeInterstitialAdViewListener;
    }

    /**
     * The view list is ignored and adsViewList is left untouched; the listener gets only a
     * completion signal.
     */
    public void setHomeInterstitialAdViewData(List<View> viewlist){
        if(homeInterstitialAdViewListener != null){
            homeInterstitialAdViewListener.onInterstitialAdViewComplete();
        }
    }
    /**
     * 视频编辑页原生广告接口
     */
    public void setVideoNativeAdViewListener(VideoNativeAdViewListener videoNativeAdViewListener){
        this.videoNativeAdViewListener = videoNativeAdViewListener;
    }

    /**
     * Same copy-then-notify pattern as the other set...Data methods, for the video editing page
     * native ads.
     */
    public void setVideoNativeAdViewData(List<View> viewlist){
        adsViewList = new ArrayList<>();
        adsViewList.clear();
        adsViewList.addAll(viewlist);
        if(videoNativeAdViewListener != null){
            videoNativeAdViewListener.onAdViewComplete(adsViewList);
        }
    }

    public void setVideoNativeAdViewError(){
        if(videoNativeAdViewListener != null){
            videoNativeAdViewListener.onAdsViewNone();
        }
    }

}
