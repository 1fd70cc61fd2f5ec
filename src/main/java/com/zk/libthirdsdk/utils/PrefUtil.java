/*
 * Reads and writes single values in the app's default SharedPreferences and names the keys that
 * other code stores under. Each save helper commits with apply(), so the new value is visible to
 * the next read at once while the disk write is queued in the background. Each getter has a fixed
 * fallback for a missing key: false for booleans, 0 for numbers, null for strings. The
 * interstitial count helpers add the current local date to their key, so every new day starts its
 * count at 0.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefUtil {

    public static String KEY_GAME_UTM_SOURCE_URL = "game_utm_source_url";

    /**
     * Used as a prefix: the interstitial helpers add a yyyy-MM-dd date string after the
     * underscore.
     */
    public static String KEY_AD_INTERSTITIAL_SHOW_COUNT = "ad_interstitial_show_count_";
    public static String KEY_AD_INTERSTITIAL_LAST_TIME = "ad_interstitial_last_time";
    public static String KEY_APP_OPEN_COUNT = "app_open_count";
    public static String KEY_APP_ADS_CONFIG = "ads_config";
    public static String KEY_APP_AD_CONFIG_LAST_UPDATE = "key_ad_config_update";

    public static String KEY_GET_ORDER_INFO_LAST_TIME = "key_get_order_info_last_time";
    public static String KEY_ADD_ORDER_REPORT_ST = "key_add_order_report_st";
    public static String KEY_PAY_VIP = "key_pay_vip";
    public static String KEY_PAY_ORDER_ID = "key_pay_order_id";
    public static String KEY_PAY_SKU_ID = "key_pay_sku_id";
    public static String KEY_PAY_ORDER_MONEY = "key_pay_order_money";
    public static String KEY_PAY_ORDER_TYPE = "key_pay_order_type";
    public static String KEY_PAY_purchaseToken = "key_pay_purchaseToken";

    public static String KEY_CONFIGURATION = "Configuration";

    public static final String KEY_show_count_used = "key_show_count_used_";


    public static final String KEY_first_req_count = "key_first_req_count";
    public static final String KEY_used_last_time = "key_used_last_time";
    /**
     * One minute in milliseconds. SysUtils multiplies it by 24*60 to get its 24-hour refresh
     * interval of 86,400,000 ms.
     */
    public static final int MIN = 60 * 1000;

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * The value is a boxed Long, so passing null throws a NullPointerException when it is unboxed
     * for putLong.
     */
    public static void saveLong(Context context, String key, Long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * The primitive result, 0 for a missing key, is boxed on return, so callers never get null
     * from here.
     */
    public static Long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Unlike the numeric getters, this returns null for a missing key, so callers must check for
     * it.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * 获取插屏界面广告当天的显示计数
     *
     * @param ctx 上下文
     * @return 计数
     */
    public static int getInterstitialCount(Context ctx) {
        // The key is the prefix plus today's date string, so each day reads its own counter.
        // Counters from earlier days stay stored and are not removed here.
        return getInt(ctx, KEY_AD_INTERSTITIAL_SHOW_COUNT + getDateTime());
    }

    /**
     * 保存广告显示计数
     *
     * @param ctx   上下文
     * @param count 计数
     */
    public static void saveInterstitialCount(Context ctx, int count) {
        saveInt(ctx, KEY_AD_INTERSTITIAL_SHOW_COUNT + getDateTime(), count);
    }

    /**
     * Formats the current moment in the device's default time zone, so a new day begins at local
     * midnight. A new formatter is created on each call.
     */
    public static String getDateTime() {
        Date date = new Date();
        SimpleDateFormat ft;
        ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(date);
    }

    public static String KEY_ad_daoliu_icon_url = "ad_daoliu_icon_url";
    public static String KEY_ad_daoliu_title = "ad_daoliu_title";
    public static String KEY_ad_daoliu_type = "ad_daoliu_type";

    public static String KEY_USER_OPEN_ID = "key_user_open_id";
    public static String KEY_h5game_icon_url = "h5game_icon_url";

    public static String KEY_USER_NICKNAME = "key_user_nickname";
    public static String KEY_USER_ICON = "key_user_portrait";

    /**
     * SysUtils.refreshMoreApp writes both keys: the time of the last successful fetch and the
     * downloaded text.
     */
    public final static String KEY_MOREAPP_REFRESH = "key_moreapp_refresh";
    public final static String KEY_MOREAPP_DATA = "key_moreapp_data";

}
