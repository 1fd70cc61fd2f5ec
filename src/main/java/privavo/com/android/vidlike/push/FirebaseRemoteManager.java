/*
 * Fetches remote config values, caches them in shared preferences, and reads the cached ads
 * settings back for the rest of the app. The fetch result arrives later on a completion listener.
 * That listener activates the values, writes the strings that are not empty and the two flags, and
 * posts a FirebaseConfigEvent only when a recommend or update string arrived. Every getter
 * re-reads the JSON stored under PrefUtil.KEY_APP_ADS_CONFIG and parses it with Gson into an
 * AdsConfigEntity. If nothing is cached or the JSON is malformed, the getter falls back to its own
 * default.
 */
package privavo.com.android.vidlike.push;

import android.content.Context;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.entity.AdsConfigEntity;
import privavo.com.android.vidlike.event.FirebaseConfigEvent;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.log.LogPool;

/**
 * @Desc: firebase remote config
 */
public class FirebaseRemoteManager {
    private static String TAG = "OverSeaLog_FirebaseRemoteManager";

    /**
     * Passes update as false, so a network fetch happens only while no "app_recommend" value is
     * cached yet.
     */
    public static void firebaseRemoteConfig() {
        firebaseRemoteConfig(false);
    }

    /**
     * The fetch runs when the cached "app_recommend" string is empty or update is true. On first
     * launch the preference is empty, so a fetch starts. A later call with update false and a
     * cached value returns without any network work. The method always returns before the result
     * is known.
     */
    public static void firebaseRemoteConfig(boolean update) {
        String appConfig = PrefUtil.getString(MyApp.getInstance(), "app_recommend");
        LogPool.d(TAG, "firebaseRemoteConfig fetch() update:" + update + ", appConfig:" + appConfig);
        if (TextUtils.isEmpty(appConfig) || update) {
            // Declared final so the anonymous listener below can call activateFetched and
            // getString on the same instance.
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.fetch()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // A failed fetch writes nothing, so every previously cached preference
                            // stays as it was.
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();
                                // find and download record whether a non-empty recommend or update
                                // string arrived, and together they decide whether the event is
                                // posted.
                                boolean find = false;
                                boolean download = false;
                                String appRecommnend = null;
                                String appUpdate = null;
                                String adsConfig = null;
                                boolean appWall = false;
                                String ctk_video_style = null;
                                // If one read throws, the reads after it are skipped and their
                                // variables keep their null or false defaults. The appwall flag is
                                // then saved as false further down.
                                try {
                                    appRecommnend = mFirebaseRemoteConfig.getString("app_recommend");
                                    appWall = mFirebaseRemoteConfig.getBoolean("appwall_show");
                                    appUpdate = mFirebaseRemoteConfig.getString("app_update");
                                    adsConfig = mFirebaseRemoteConfig.getString(PrefUtil.KEY_APP_ADS_CONFIG);
                                } catch (Exception e) {
                                    Logger.d(TAG, "firebaseRemoteConfig error:" + e.toString());
                                    e.printStackTrace();
                                }
                                Logger.d(TAG, "firebaseRemoteConfig appRecommend: " + appRecommnend);
                                // Empty results are not written, so an earlier cached value
                                // survives. If the remote value is empty and nothing was cached,
                                // the next call without update fetches again.
                                if (!TextUtils.isEmpty(appRecommnend)) {
                                    PrefUtil.saveString(MyApp.getInstance(), "app_recommend", appRecommnend);
                                    find = true;
                                }
                                // Read outside the try block and saved without an emptiness check,
                                // so an empty remote value overwrites the stored style.
                                ctk_video_style = mFirebaseRemoteConfig.getString("ctk_video_style");
                                PrefUtil.setFindVideoStyle(ctk_video_style);

                                // Overwritten on every successful fetch, including with false when
                                // the read above failed.
                                PrefUtil.saveBoolean(MyApp.getInstance(), PrefUtil.KEY_APPWALL_SHOW, appWall);

                                Logger.d(TAG, "firebaseRemoteConfig appUpdate: " + appUpdate + ", ctk_video_style:" + ctk_video_style);
                                if (!TextUtils.isEmpty(appUpdate)) {
                                    PrefUtil.saveString(MyApp.getInstance(), "app_update", appUpdate);
                                    download = true;
                                }

                                // No flag is set here, so a fetch that only changes the ads config
                                // posts no event.
                                if (!TextUtils.isEmpty(adsConfig)) {
                                    PrefUtil.saveString(MyApp.getInstance(), PrefUtil.KEY_APP_ADS_CONFIG, adsConfig);
                                }

                                // If recommend is empty and update is not, the event carries
                                // (false, true). If both are empty, subscribers hear nothing.
                                if (find || download) {
                                    EventBus.getDefault().post(new FirebaseConfigEvent(find, download));
                                }
                            } else {
                                Logger.d(TAG, "firebaseRemoteConfig Fetch Failed");
                            }
                        }
                    });
        }
    }

    /**
     * 获取facebook native广告位id
     * @param context
     * @return
     */
    public static String getFacebookNativeId(Context context) {
        // Returns null when nothing is cached, the JSON does not parse, Gson yields null, or the
        // field is empty.
        String fb_native_id = null;
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                // A new Gson instance parses the full cached JSON on every call. Only
                // JsonSyntaxException is caught here.
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null && !TextUtils.isEmpty(adsConfigEntity.getFb_native_id())) {
                    fb_native_id = adsConfigEntity.getFb_native_id();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return fb_native_id;
    }

    /**
     * 获取facebook interstitial广告位id
     * @param context
     * @return
     */
    public static String getFacebookInterstitialId(Context context) {
        String fb_interstitial_id = null;
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null && !TextUtils.isEmpty(adsConfigEntity.getFb_interstitial_id())) {
                    fb_interstitial_id = adsConfigEntity.getFb_interstitial_id();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return fb_interstitial_id;
    }

    /**
     * 是否显示游戏广告位
     * @param context
     * @return
     */
    public static boolean showGameIcon(Context context){
        // Defaults to true, so the game entry shows unless a parsed config says otherwise. Once
        // the config parses, the entity's value is used as it stands.
        boolean show = true;
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null) {
                    show = adsConfigEntity.isShow_game();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "firebaseRemoteConfig showGameIcon:"+show);
        return show;
    }

    public static String getGameUrl(Context context){
        // Fallback returned when no config is cached, parsing fails, or game_url is empty.
        String gameUrl = "http://www.gamelist.example/list.html";
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null && !TextUtils.isEmpty(adsConfigEntity.getGame_url())) {
                    gameUrl = adsConfigEntity.getGame_url();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "firebaseRemoteConfig getGameUrl:"+gameUrl);
        return gameUrl;
    }

    public static String getSearchUrl(Context context){
        // Fallback returned when no config is cached, parsing fails, or search_url is empty.
        String searchUrl = "http://search.example/search?utm_source=app&q=";
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null && !TextUtils.isEmpty(adsConfigEntity.getSearch_url())) {
                    searchUrl = adsConfigEntity.getSearch_url();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "firebaseRemoteConfig getSearchUrl:"+searchUrl);
        return searchUrl;
    }

    /**
     * Parses the same cached ads config JSON as the other getters and returns the whole entity. It
     * returns null when nothing is cached or the JSON is malformed.
     */
    public static AdsConfigEntity getUpdateInfo(Context context){
        AdsConfigEntity adsConfigEntity = null;
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "firebaseRemoteConfig getUpdateInfo:"+adsConfigEntity);
        return adsConfigEntity;
    }

    /**
     * Returns null when nothing is cached. Unlike most getters here, an empty field value is
     * passed through unchanged.
     */
    public static String getStartappGameIcon(Context context){
        String gameIcon = null;
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity adsConfigEntity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (adsConfigEntity != null) {
                    gameIcon = adsConfigEntity.getStartapp_game_icon();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG, "firebaseRemoteConfig getGameIcon:"+gameIcon);
        return gameIcon;
    }
}
