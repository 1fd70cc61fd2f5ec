/*
 * Stores app settings and cached data in the app's default SharedPreferences through one static
 * class. Generic typed accessors take a Context and a key, while the feature-specific methods get
 * the store from MyApp.getInstance() and use fixed key strings. Structured values such as the
 * logged-in user, browser history, bookmarks, site shortcuts, cached feed lists and push messages
 * are saved as Gson JSON strings and decoded on read. Missing data falls back to an empty list, an
 * empty wrapper object or built-in defaults. Most writes use apply(), which updates memory at once
 * and writes to disk later; the feed-cache setters use commit(), which writes synchronously.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.entity.browserDownload.PagesSupported;
import privavo.com.android.vidlike.entity.browserDownload.SupportWeb;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchNotifyList;
import privavo.com.android.vidlike.entity.celltick.CTGameList;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeList;
import privavo.com.android.vidlike.entity.celltick.CTVideoList;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state; every method is static and reads or writes the shared preference file,
 * so two methods using the same key string see each other's data.
 */
public class PrefUtil {
    /**
     * Most key fields are public and not final, so code that reassigns one changes the key every
     * later read and write uses. The string value is what is persisted, so editing a literal makes
     * earlier saved data unreachable under the new key.
     */
    public static String KEY_HTML_ERROR = "key_html_error";
    public static String KEY_SV_WH_COUNT = "key_sv_wh_count";
    public static String KEY_GOOGLE_AD_ID = "key_gaid";
    public static String KEY_FIRST_OPEN = "key_first_open";
    public static String KEY_REOPEN = "key_reopen";
    public static String KEY_SHOW_TEACH_VIEW = "key_show_tech_view";
    /**
     * Ends with an underscore because it is only a prefix; getInterstitialCount and
     * saveInterstitialCount append the current date string from Utils.getDateTime() to form the
     * real key.
     */
    public static String KEY_AD_INTERSTITIAL_SHOW_COUNT = "ad_interstitial_show_count_";
    public static String KEY_AD_INTERSTITIAL_LAST_TIME = "ad_interstitial_last_time";
    public static String KEY_APPWALL_SHOW = "key_appwall_show";
    public static String KEY_CLICK_QUICK_DOWN = "key_click_quick_down";
    public static String KEY_HAS_NEW_APP_VERSION = "key_has_new_app_version";
    public static String KEY_APP_DOWNLOAD_URL = "key_app_down_url";
    public static String KEY_ADS_CONFIG_DATA = "key_ads_config_data";
    public static String KEY_DOWN_SUC_COUNT = "key_down_suc_count";
    public static String KEY_FILTER_ASK_AGAIN = "key_filter_ask_again";
    public static String KEY_FILTER_TURN_ON = "key_filter_turn_off";
    public static String KEY_USE_DATA_DATE = "key_use_data_date";
    public static String KEY_USE_DOWNLOAD_COUNT = "key_use_down_c";
    public static String KEY_USE_PLAY_VIDEO_COUNT = "key_use_play_vid_c";
    public static String KEY_ONLY_WIFI_DOWN = "key_only_wifi_down";
    public static String KEY_FIRST_OPEN_TIME = "key_first_open_time";
    public static String KEY_VIDEO_DOWN_QUALITY = "key_fb_quality";
    public static String KEY_USER_TOKEN = "key_user_token";
    public static String KEY_USER_INVITE_CODE = "key_user_invite_code";
    public static String KEY_SUC_INVITE_CODE = "key_suc_invite_code";
    public static String KEY_LANGUAGE_SETTING = "key_language_setting";
    public static String KEY_FB_ICON = "key_fb_icon";
    public static String KEY_FB_NICKNAME = "key_fb_nickname";
    public static String KEY_USER_FB_ID = "key_user_fb_id";
    public static String KEY_USER_ICON = "key_user_portrait";
    public static String KEY_USER_NICKNAME = "key_user_nickname";
    public static String KEY_PAY_VIP = "key_pay_vip";
    public static String KEY_USER_GOOGLE_ICON = "key_user_google_portrait";
    public static String KEY_USER_GOOGLE_NICKNAME = "key_user_google_nickname";
    public static String KEY_USER_GOOGLE_ID = "key_user_google_id";
    public static String KEY_USER_OPEN_ID = "key_user_open_id";
    public static String KEY_REGISTER_TOKEN_SERVER = "key_reg_token_server";
    public static String KEY_LOG_MODE = "key_log_mode";
    public static String KEY_REMEMBER_CONFIGURE_ID = "key_confige_configure_id";
    public static String KEY_FIRST_GPRS_DOWN = "key_first_gprs_down";
    public static String KEY_FIRST_USE_APP = "key_f_use_a";
    public static String KEY_HAS_GP_SCORE_REVIEW = "key_has_gp_score_review";
    public static String KEY_FINISH_GUIDE_VIDEO = "key_finish_g_video_new";
    public static String KEY_SCANNER_FILEPATH = "key_scanner_filepath";
    public static String KEY_DOWN_QUICK_TYPE = "key_down_quick_type";
    public static String KEY_DOWN_OLD_USER_FLOAT = "key_down_old_user_float";
    public static String KEY_HAS_GP_SCORE = "key_has_gp_score";
    public static String KEY_USE_LAST_OPEN_TIME = "key_use_last_open_time";
    public static String KEY_SEL_LABEL_PHTOTO = "key_sel_label_phtoto";
    public static String KEY_SEL_LABEL_VIDEO = "key_sel_label_video";
    /**
     * Key of the JSON array kept by savePushMessage, updatePushMessage and getPushMessage; the
     * three must agree on this single key.
     */
    public static String KEY_PUSH_MESSAGE = "push_message";
    public static String KEY_VIP_REDDIAN = "key_vip_reddian";
    public static String KEY_USER_GUIDE_FIREST = "key_user_guide_f";
    public static String KEY_PERMISSION_PHONE_STATE = "key_per_phone_st";
    public static String KEY_PERMISSION_WRITE_STORAGE = "key_per_wr_storage";
    public static String KEY_PERMISSION_FLOAT = "key_per_float";
    public static String KEY_USER_REGISTER_FAIL = "key_u_re_fial";
    public static final String KEY_HAS_GP_SCORE_DATE = "key_has_gp_score_date";
    public static final String KEY_HAS_GP_SCORE_COUNT = "key_has_gp_score_count";
    public static String KEY_CONFIG_LAST_TIME = "key_config_lt_tm";
    public static String KEY_ADS_CONFIG_LAST_UPDATE_TIME = "key_ads_config_lst_up_time";
    public static String KEY_APP_ADS_CONFIG = "ads_config";
    public static String KEY_UPDATE_CONFIG = "key_update_config6";
    /**
     * Key of the JSON list written by setSupportedPage and read by getSupportedPage.
     */
    public static final String KEY_BROWSER_SUPPORT_PAGES = "browser_support_pages";
    public static String KEY_UPDATE_BROWSER_SUPPORT_LAST_TIME = "key_up_browser_config_lt_tm";
    public static String KEY_WHATSAPP_NOTICE = "key_whatsapp_notice";
    public static String KEY_USER_REGISTER_VERSION = "key_user_register_version";
    public static String KEY_REM_FB_LINK = "key_rem_fb_link";
    public static String KEY_PERMISSION_FLOAT_FIRST = "key_per_float_ft";
    public static String KEY_FB_WEBVIEW_LOGIN = "key_fb_login_webview";
    public static String KEY_REMEMBER_LINK = "key_remember_link";
    public static final String KEY_UCLOUD_IP_CACHE = "ucloud_ip_cache";
    public static final String KEY_APP_RECOMMEND = "app_recommend";
    public static final String KEY_APP_UPDATE = "app_update";
    public static final String KEY_APP_VIDEO_TAB_CLOSE = "app_video_tab_close";
    public static final String KEY_APP_IMAGE_TAB_CLOSE = "app_image_tab_close";
    public static final String KEY_APP_RINGTONG_TAB_CLOSE = "app_ringtong_tab_close";
    /**
     * These find_ keys each hold one cached feed: game, horoscope and cricket data as Gson JSON of
     * their list wrapper, while the horoscope-main and video-style keys hold raw strings stored as
     * given.
     */
    public static final String KEY_FIND_GAME = "find_game";
    public static final String KEY_FIND_HOROSCOPE = "find_horoscope";
    public static final String KEY_FIND_HOROSCOPE_MAIN = "find_horoscope_main";
    public static final String KEY_FIND_VIDEO_STYLE = "find_video_style";
    public static final String KEY_FIND_CRICKET_MATCH = "find_cricket_match";
    public static final String KEY_FIND_CRICKET_NOTIFICATION_MATCH = "find_cricket_notification_match";
    public static final String KEY_FIND_VIDEO = "find_video";
    public static final String KEY_HOME_REC_AETEMP_CACHE = "home_rec_ae_temp";
    public static final String KEY_HOME_REC_GIF_CACHE = "home_rec_gifs";
    public static final String KEY_HOME_REC_BGM_CACHE = "home_rec_bgms";
    public static final String KEY_HOME_AETEMP_LABEL_CACHE = "ae_temp_label_cache";
    public static final String KEY_HOME_AETEMP_CACHE = "ae_temp_cache";
    public static final String KEY_HOME_BANNER_REC_TEMP = "home_banner_rec_temp";
    public static final String KEY_SHOW_APP_UPDATE_COUNT = "key_show_app_update_count";
    public static final String KEY_SHOW_APP_UPDATE_TIME = "key_show_app_update_time";
    /**
     * Boolean flag read and written only through getAEReverseSchoolStatus and
     * setAeReverseSchoolStatus, which use the application context and need no Context argument.
     */
    public static final String AE_REVERSE_SCHOOL_KEY = "ae_reverse_school_key";
    public static String KEY_h5game_icon_url = "h5game_icon_url";

    public static String KEY_h5_tab1_banner_icon = "h5_tab1_banner_icon";
    public static String KEY_tab1_play_title = "h5_tab1_play_title";
    public static String KEY_tab1_play_content = "h5_tab1_play_content";
    public static String KEY_h5_funny_title = "h5_funny_title";
    public static String KEY_h5_funny_content = "h5_funny_content";
    public static String KEY_tab1_play_type = "h5_tab1_play_type";
    public static String KEY_h5_funny_type = "h5_funny_type";
    public static String KEY_tab1_play_click = "h5_tab1_play_click";
    public static String KEY_h5_funny_click = "h5_funny_click";

    public static String KEY_tab3_video_title = "h5_tab3_video_title";
    public static String KEY_tab3_video_icon = "h5_tab3_video_icon";
    public static String KEY_tab3_video_webview = "h5_tab3_video_webview";
    public static String KEY_tab3_game_title = "h5_tab3_game_title";
    public static String KEY_tab3_game_icon = "h5_tab3_game_icon";
    public static String KEY_tab3_game_webview = "h5_tab3_game_webview";
    public static String KEY_tab3_banqiu_title = "h5_tab3_banqiu_title";
    public static String KEY_tab3_banqiu_icon = "h5_tab3_banqiu_icon";
    public static String KEY_tab3_banqiu_webview = "h5_tab3_banqiu_webview";
    public static String KEY_tab3_xingzuo_title = "h5_tab3_xingzuo_title";
    public static String KEY_tab3_xingzuo_icon = "h5_tab3_xingzuo_icon";
    public static String KEY_tab3_xingzuo_webview = "h5_tab3_xingzuo_webview";
    public static String KEY_tab3_banner_title = "h5_tab3_banner_title";
    public static String KEY_tab3_banner_icon = "h5_tab3_banner_icon";
    public static String KEY_tab3_banner_webview = "h5_tab3_banner_webview";







    /**
     * The Long parameter is unboxed for putLong, so a null value throws NullPointerException
     * before anything is written.
     */
    public static void saveLong(Context context, String key, Long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns 0 when the key is absent. SharedPreferences throws ClassCastException if the key was
     * saved with another type, e.g. by saveInt.
     */
    public static Long getLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L);
    }

    /**
     * Saves asynchronously with apply(); a getInt right after already sees the new value because
     * the in-memory map is updated immediately.
     */
    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Absent keys read as 0, so callers cannot tell a stored zero from a missing entry; use the
     * overload with a default to tell them apart.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Absent keys read as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent, so callers must null-check before using the value.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    /**
     * Same lookup with a caller-chosen fallback, e.g. passing "" to avoid null handling.
     */
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * Caller-chosen fallback, for flags whose meaning should be true until first written.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
    /**
     * Caller-chosen fallback for counters or settings whose unset meaning is not 0.
     */
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }


    /**
     * Reads false until setAeReverseSchoolStatus has stored a value.
     */
    public static boolean getAEReverseSchoolStatus(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean(AE_REVERSE_SCHOOL_KEY, false);
    }
    public static void setAeReverseSchoolStatus(boolean isSchool){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean(AE_REVERSE_SCHOOL_KEY, isSchool).apply();
    }

    /**
     * Stores the string as given, with no JSON encoding; getBGMTitleJson returns that raw string
     * or null.
     */
    public static void saveBGMTitle(String value){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("bgmTitle", value).apply();
    }
    public static String getBGMTitleJson(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("bgmTitle", null);
    }


    /**
     * Raw JSON text supplied by the caller is stored unchanged; parsing is left to whoever calls
     * getHomeReverseJson, which returns null if nothing was saved.
     */
    public static void saveHomeReverseCache(String json){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("home_reverse_cache", json).apply();
    }
    public static String getHomeReverseJson(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("home_reverse_cache", null);
    }


    /**
     * Same raw-string pattern as the reverse cache, under its own key; getHomeBannerJson returns
     * null when empty.
     */
    public static void saveHomeBannerCache(String json){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("home_banner_cache", json).apply();
    }
    public static String getHomeBannerJson(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("home_banner_cache", null);
    }

    /**
     * Counter shared by the three methods below; absent reads as 0.
     */
    public static int getUnreadReverseVideoNumber(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getInt("home_unread_reverse_video", 0);
    }
    /**
     * Reads the current value and writes back one more, e.g. 2 becomes 3. Because apply() updates
     * memory at once, a following getUnreadReverseVideoNumber returns 3 even before the disk write
     * finishes.
     */
    public static void addNewReverseVideoNumber(){
        int newVideoNumber = getUnreadReverseVideoNumber() + 1;
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putInt("home_unread_reverse_video", newVideoNumber).apply();
    }
    /**
     * Writes 0 rather than removing the key; getUnreadReverseVideoNumber returns 0 in both cases.
     */
    public static void cleanReverseVideoNumber(){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putInt("home_unread_reverse_video", 0).apply();
    }


    /**
     * A null argument is ignored, so the previously stored user stays in place; use cleanUserInfor
     * to remove it.
     */
    public static void saveUserInfor(UserInfor userInfor){
        if(userInfor == null){
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("login_user_infor", new Gson().toJson(userInfor)).apply();
    }
    /**
     * Returns null when nothing is stored or the stored text is empty; otherwise Gson rebuilds the
     * object from the saved JSON.
     */
    public static UserInfor getUserInfor(){
        String userInfor = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("login_user_infor", null);
        if(TextUtils.isEmpty(userInfor)){
            return null;
        }
        UserInfor cacheUserInfor = new Gson().fromJson(userInfor, new TypeToken<UserInfor>(){}.getType());
        return cacheUserInfor;
    }
    /**
     * Removes the saved user JSON and overwrites the open id with an empty string instead of
     * removing it, so getString on KEY_USER_OPEN_ID returns "" afterwards rather than null.
     */
    public static void cleanUserInfor(){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().remove("login_user_infor").apply();
        saveString(MyApp.getInstance(), KEY_USER_OPEN_ID, "");
    }
    /**
     * The flag defaults to true and is set to false only while it is still true, so the first call
     * writes and later calls do nothing. No method here sets it back to true.
     */
    public static void setFirstClickMainUser(){
        if(isFirstClickMainUser()){
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean("first_click_main_user", false).apply();
        }
    }
    /**
     * Absent key reads as true, so the answer is true until setFirstClickMainUser runs once.
     */
    public static boolean isFirstClickMainUser(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean("first_click_main_user", true);
    }

    /**
     * Stores a timestamp and the code joined by "#####", e.g. time 1000 and code "US" give
     * "1000#####US"; readers split on that separator to recover both parts.
     */
    public static void saveCountryCode(String countryCode){
        String value = String.valueOf(System.currentTimeMillis()) + "#####" + countryCode;
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("countryCode", value).apply();
    }
    /**
     * Returns the combined timestamp-and-code string from saveCountryCode, not JSON, or null if
     * never saved.
     */
    public static String getCountryCodeJson(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("countryCode", null);
    }


    /**
     * One-way flags: each change method sets its flag to true and none of the shown methods sets
     * it back to false; each getter reads false until then.
     */
    public static void changeAEAnimation(){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean("ae_animation", true).apply();
    }
    public static boolean getAEAnimation(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean("ae_animation", false);
    }
    public static void changeGifAnimation(){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean("gif_animation", true).apply();
    }
    public static boolean getGifAnimation(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean("gif_animation", false);
    }
    public static void changeVideoAnimation(){
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putBoolean("video_animation", true).apply();
    }
    public static boolean getVideoAnimation(){
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getBoolean("video_animation", false);
    }

    /**
     * Replaces the whole saved history with the Gson JSON of the given list.
     */
    public static void setHistory(ArrayList<WebViewData> bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("PRE_HISTORY", new Gson().toJson(bean)).apply();
    }

    /**
     * An absent key reads as "", giving a new empty list instead of null. If setHistory(null) was
     * called, Gson stored "null", which is non-empty, so fromJson returns null here.
     */
    public static ArrayList<WebViewData> getHistory() {
        ArrayList<WebViewData> beanList = null;
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("PRE_HISTORY", "");
        if(json.length() > 0){
            beanList = new Gson().fromJson(json, new TypeToken<ArrayList<WebViewData>>() {
            }.getType());
        }else{
            beanList = new ArrayList<>();
        }
        return beanList;
    }


    /**
     * Overwrites the full bookmark list; callers add or remove by reading with getBookmark,
     * editing, and saving the result.
     */
    public static void setBookmark(ArrayList<WebViewData> bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("PRE_BOOKMARK", new Gson().toJson(bean)).apply();
    }

    /**
     * Same decoding as getHistory under its own key: empty list when absent, Gson-built list
     * otherwise.
     */
    public static ArrayList<WebViewData> getBookmark() {
        ArrayList<WebViewData> bean = null;
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("PRE_BOOKMARK", "");
        if(json.length() > 0){
            bean = new Gson().fromJson(json, new TypeToken<ArrayList<WebViewData>>() {
            }.getType());
        }else{
            bean = new ArrayList<>();
        }
        return bean;
    }


    /**
     * Overwrites the full most-visited list with its JSON form.
     */
    public static void setMostVisited(ArrayList<WebViewData> bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("PRE_Visited", new Gson().toJson(bean)).apply();
    }

    /**
     * Decodes the most-visited list, or returns a new empty list when nothing is saved.
     */
    public static ArrayList<WebViewData> getMostVisited() {
        ArrayList<WebViewData> bean = null;
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("PRE_Visited", "");
        if(json.length() > 0){
            bean = new Gson().fromJson(json, new TypeToken<ArrayList<WebViewData>>() {
            }.getType());
        }else{
            bean = new ArrayList<>();
        }
        return bean;
    }




    /**
     * The key is chosen by the caller; to override a slot that getSupportWebSingle reads, it must
     * be one of "SupportWeb1" to "SupportWeb8".
     */
    public static void setSupportWebSingle(String key, SupportWeb bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString(key, new Gson().toJson(bean)).apply();
    }

    /**
     * Always returns eight entries in slot order 1 to 8. Each slot uses its saved JSON if present,
     * otherwise a built-in default with icon, URL and name; a saved entry replaces the default as
     * a whole.
     */
    public static ArrayList<SupportWeb> getSupportWebSingle() {
        ArrayList<SupportWeb> bean = new ArrayList<>();


        SupportWeb data1 = null;
        String json_site1 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb1", "");
        if(json_site1.length() > 0){
            data1 = new Gson().fromJson(json_site1, SupportWeb.class);
        }else{
            data1 = new SupportWeb();
            data1.setIcon("https://lihi1.com/fW5AY");
            data1.setUrl("https://lihi1.com/8bU1J");
            data1.setName("Facebook");
        }
        bean.add(data1);
        SupportWeb data2 = null;
        String json_site2 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb2", "");
        if(json_site2.length() > 0){
            data2 = new Gson().fromJson(json_site2, SupportWeb.class);
        }else{
            data2 = new SupportWeb();
            data2.setIcon("https://lihi1.com/8WdQU");
            data2.setUrl("https://lihi1.com/7cZNA");
            data2.setName("Instagram");
        }
        bean.add(data2);
        SupportWeb data3 = null;
        String json_site3 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb3", "");
        if(json_site3.length() > 0){
            data3 = new Gson().fromJson(json_site3, SupportWeb.class);
        }else{
            data3 = new SupportWeb();
            data3.setIcon("https://lihi1.com/QkcUa");
            data3.setUrl("https://lihi1.com/kDaO1");
            data3.setName("Video");
        }
        bean.add(data3);
        SupportWeb data4 = null;
        String json_site4 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb4", "");
        if(json_site4.length() > 0){
            data4 = new Gson().fromJson(json_site4, SupportWeb.class);
        }else{
            data4 = new SupportWeb();
            data4.setIcon("https://lihi1.com/3AS8z");
            data4.setUrl("https://lihi1.com/GWceE");
            data4.setName("Constellation");
        }
        bean.add(data4);
        SupportWeb data5 = null;
        String json_site5 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb5", "");
        if(json_site5.length() > 0){
            data5 = new Gson().fromJson(json_site5, SupportWeb.class);
        }else{
            data5 = new SupportWeb();
            data5.setIcon("https://lihi1.com/8EIDL");
            data5.setUrl("https://lihi1.com/vsPH1");
            data5.setName("Game");
        }
        bean.add(data5);
        SupportWeb data6 = null;
        String json_site6 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb6", "");
        if(json_site6.length() > 0){
            data6 = new Gson().fromJson(json_site6, SupportWeb.class);
        }else{
            data6 = new SupportWeb();
            data6.setIcon("https://lihi1.com/CK6Qn");
            data6.setUrl("https://lihi1.com/bLkKx");
            data6.setName("SnapDownloader");
            // Only the defaults of slots six and seven set status 2; the other defaults keep
            // whatever status SupportWeb starts with, and saved entries keep the status in their
            // JSON.
            data6.setStatus(2);
        }
        bean.add(data6);
        SupportWeb data7 = null;
        String json_site7 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb7", "");
        if(json_site7.length() > 0){
            data7 = new Gson().fromJson(json_site7, SupportWeb.class);
        }else{
            data7 = new SupportWeb();
            data7.setIcon("https://lihi1.com/vu9xw");
            data7.setUrl("https://lihi1.com/mjchL");
            data7.setName("XTrans");
            data7.setStatus(2);
        }
        bean.add(data7);
        SupportWeb data8 = null;
        String json_site8 = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("SupportWeb8", "");
        if(json_site8.length() > 0){
            data8 = new Gson().fromJson(json_site8, SupportWeb.class);
        }else{
            data8 = new SupportWeb();
            data8.setIcon("https://lihi1.com/i4MLx");
            data8.setUrl("https://lihi1.com/2hcGj");
            data8.setName("Dailymotion");
        }
        bean.add(data8);
        return bean;
    }


    /**
     * Saves a whole list under its own key, separate from the eight single-slot keys, so the two
     * storage forms never overwrite each other.
     */
    public static void setSupportWeb(ArrayList<SupportWeb> bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString("PRE_SupportWeb", new Gson().toJson(bean)).apply();
    }


    /**
     * Returns an empty list when nothing was saved; it does not merge with getSupportWebSingle's
     * defaults.
     */
    public static ArrayList<SupportWeb> getSupportWeb() {
        ArrayList<SupportWeb> bean = null;
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString("PRE_SupportWeb", "");
        if(json.length() > 0){
            bean = new Gson().fromJson(json, new TypeToken<ArrayList<SupportWeb>>() {
            }.getType());
        }else{
            bean = new ArrayList<>();
        }
        return bean;
    }


    public static void setSupportedPage(List<PagesSupported> bean) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString(KEY_BROWSER_SUPPORT_PAGES, new Gson().toJson(bean)).apply();
    }


    /**
     * Decodes into an ArrayList through the TypeToken and returns it as a List; an empty list is
     * returned when the key is absent.
     */
    public static List<PagesSupported> getSupportedPage() {
        List<PagesSupported> bean = null;
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_BROWSER_SUPPORT_PAGES, "");
        if(json.length() > 0){
            bean = new Gson().fromJson(json, new TypeToken<ArrayList<PagesSupported>>() {
            }.getType());
        }else{
            bean = new ArrayList<>();
        }
        return bean;
    }



    /**
     * Unlike the other cache getters here, there is no try/catch, so malformed stored JSON makes
     * Gson throw JsonSyntaxException to the caller. With nothing stored, the result is a new
     * object whose match list is empty, not null.
     */
    public static CTCricketMatchList getCacheCricketMatchList() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_CRICKET_MATCH, "");
        if(!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, CTCricketMatchList.class);
        }else{
            CTCricketMatchList cricketMatchList = new CTCricketMatchList();
            cricketMatchList.setMatchs(new ArrayList<>());
            return cricketMatchList;
        }
    }

    /**
     * Uses commit(), which writes to disk before returning, so it blocks the calling thread for
     * the write.
     */
    public static void setCacheCricketMatchList(CTCricketMatchList data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_CRICKET_MATCH, new Gson().toJson(data));
        ed.commit();
    }

    /**
     * Any exception while parsing is printed and the method falls through to the same default as
     * the empty case: a new list object with an empty content list.
     */
    public static CTVideoList getCacheFindVideoList() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_VIDEO, "");
        CTVideoList data;
        if(!TextUtils.isEmpty(json)) {
            try{
               return new Gson().fromJson(json, CTVideoList.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        data = new CTVideoList();
        data.setContent(new ArrayList<>());
        return data;
    }

    /**
     * A null argument returns at once, leaving any earlier cached value in place.
     */
    public static void setCacheCricketMatchNotifyList(CTCricketMatchNotifyList data) {
        if(data == null){
            return;
        }
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_CRICKET_NOTIFICATION_MATCH, new Gson().toJson(data));
        ed.commit();
    }

    /**
     * Fallback for absent or unparsable data is built with two empty lists, so callers can iterate
     * both without null checks.
     */
    public static CTCricketMatchNotifyList getCacheCricketMatchNotifyList() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_CRICKET_NOTIFICATION_MATCH, "");
        if(!TextUtils.isEmpty(json)) {
            try{
                return new Gson().fromJson(json, CTCricketMatchNotifyList.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return new CTCricketMatchNotifyList(new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Synchronous commit(); the JSON written here is what getCacheFindVideoList parses on the next
     * read.
     */
    public static void setCacheFindVideoList(CTVideoList data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_VIDEO, new Gson().toJson(data));
        ed.commit();
    }


    /**
     * Parse failures are caught and printed; the caller then gets a new game list whose item list
     * is empty.
     */
    public static CTGameList getCacheFindGameList() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_GAME, "");
        CTGameList data;
        if(!TextUtils.isEmpty(json)) {
            try{
               return new Gson().fromJson(json, CTGameList.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        data = new CTGameList();
        data.setItemLists(new ArrayList<>());
        return data;
    }

    /**
     * Replaces the cached game list with the JSON of the given object, written synchronously.
     */
    public static void setCacheFindGameList(CTGameList data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_GAME, new Gson().toJson(data));
        ed.commit();
    }



    /**
     * Falls back to a new horoscope list with empty content when nothing is cached or parsing
     * throws.
     */
    public static CTHoroscopeList getCacheFindHoroscopeList() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_HOROSCOPE, "");
        CTHoroscopeList data;
        if(!TextUtils.isEmpty(json)) {
            try{
                return new Gson().fromJson(json, CTHoroscopeList.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        data = new CTHoroscopeList();
        data.setContent(new ArrayList<>());
        return data;
    }

    /**
     * Replaces the cached horoscope list synchronously under KEY_FIND_HOROSCOPE.
     */
    public static void setCacheFindHoroscopeList(CTHoroscopeList data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_HOROSCOPE, new Gson().toJson(data));
        ed.commit();
    }



    /**
     * Stores the raw string with commit(); getFindHoroscopeMain returns it, or "" when unset.
     */
    public static void setFindHoroscopeMain(String data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_HOROSCOPE_MAIN, data);
        ed.commit();
    }
    public static String getFindHoroscopeMain() {
        String main = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_HOROSCOPE_MAIN, "");
        return main;
    }



    /**
     * Raw string saved synchronously; the getter below returns "" when nothing was saved.
     */
    public static void setFindVideoStyle(String data) {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit();
        ed.putString(KEY_FIND_VIDEO_STYLE, data);
        ed.commit();
    }
    public static String getFindVideoStyle() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_FIND_VIDEO_STYLE, "");
    }

    /**
     * Loads the current list, which getPushMessage has already sorted newest first, appends the
     * new entry at the end and saves it all. The same message id saved twice is kept twice; order
     * is restored on each later read by sorting.
     */
    public static void savePushMessage(PushMessageEntity data) {
        ArrayList<PushMessageEntity> datas = getPushMessage();
        datas.add(data);
        try {
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString(KEY_PUSH_MESSAGE, new Gson().toJson(datas)).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Every stored entry whose message id equals the given one gets only its check flag copied;
     * other fields are not touched. With no match, the list is written back unchanged. Stored
     * entries need non-null ids, since equals is called on them.
     */
    public static void updatePushMessage(PushMessageEntity data) {
        ArrayList<PushMessageEntity> datas = getPushMessage();
        Iterator<PushMessageEntity> it = datas.iterator();
        while(it.hasNext()){
            PushMessageEntity entity = it.next();
            if(entity.getMessageId().equals(data.getMessageId())){
                entity.setCheck(data.isCheck());
            }
        }
        try {
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).edit().putString(KEY_PUSH_MESSAGE, new Gson().toJson(datas)).apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns an empty list when nothing is saved or the JSON is malformed; only
     * JsonSyntaxException is caught.
     */
    public static ArrayList<PushMessageEntity> getPushMessage() {
        String json = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance()).getString(KEY_PUSH_MESSAGE, "");
        ArrayList<PushMessageEntity> datas;
        if(!TextUtils.isEmpty(json)){
            try {
                datas = new Gson().fromJson(json, new TypeToken<ArrayList<PushMessageEntity>>(){}.getType());
                // newest messages first
                Collections.sort(datas, new Comparator<PushMessageEntity>() {
                    @Override
                    public int compare(PushMessageEntity o1, PushMessageEntity o2) {
                        // Returning -1 when o1 is newer puts it first, so times 5, 9, 7 come out
                        // as 9, 7, 5. Equal times return 0, and Collections.sort is stable, so
                        // such entries keep their stored order.
                        if(o1.getTime() > o2.getTime()){
                            return -1;
                        }
                        if(o1.getTime() < o2.getTime()){
                            return 1;
                        }
                        return 0;
                    }
                });
                return datas;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }



    /**
     * The key is the prefix plus Utils.getDateTime(), so when that string changes a new key is
     * read and the count starts at 0; keys for earlier values are never removed here.
     */
    public static int getInterstitialCount(Context mContext) {
        return getInt(mContext, KEY_AD_INTERSTITIAL_SHOW_COUNT+Utils.getDateTime());
    }

    /**
     * Stores the given count as is without adding to it, so callers read with
     * getInterstitialCount, add one and save the result.
     */
    public static void saveInterstitialCount(Context mContext, int count) {
        saveInt(mContext, KEY_AD_INTERSTITIAL_SHOW_COUNT+Utils.getDateTime(), count );
    }

}
