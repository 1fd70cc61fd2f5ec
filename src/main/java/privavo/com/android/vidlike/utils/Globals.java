/*
 * Holds the app's shared constants as public static fields. These include string keys for passed
 * values and events, source labels with their package names, ad placement keys, numeric codes for
 * file types, pages, quality and download modes, and storage paths. Most fields are final and
 * fixed at class load. The storage paths, screen size, template count and a few others are plain
 * mutable statics that any code can overwrite. initPath rebuilds every download path from one base
 * directory, so it must run with a Context before code reads those paths; until then they hold
 * relative defaults beginning with /VidLike.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;

import java.io.File;

/**
 * 全局静态常量集合
 */
public class Globals {

    public static final String TAG = "OverSeaLog_";

    //定义常用参数常量
    public static final String PARAMS_FROM = "from";
    /**
     * Keys for passed parameters. A value put under one key is found only under the identical
     * string, so the sender and the receiver should both use these constants rather than literals.
     */
    public static final String PARAMS_LOAD_URL = "loadUrl";
    public static final String PARAMS_FILE_PATH = "filePath";
    public static final String PARAMS_FILE_NAME = "fileName";
    /**
     * PARAMS_FILE_SIZE and PARAMS_FILE_SIZE_INT are distinct keys, so a size stored under one is
     * not visible under the other.
     */
    public static final String PARAMS_FILE_SIZE = "fileSize";
    public static final String PARAMS_FILE_SIZE_INT = "fileSizeInt";
    public static final String PARAMS_FILE_TIME = "fileTime";
    public static final String PARAMS_FILE_SOURCE = "fileSource";
    public static final String PARAMS_AE_TEMP_ID = "aeTempId";
    public static final String PARAMS_ISGUIDE_VIDEO = "isGuideVideo";
    public static final String PARAMS_TOAST_MESSAGE = "toastMsg";
    public static final String PARAMS_VIDEO_WIDTH = "width";
    public static final String PARAMS_VIDEO_HEIGHT = "height";
    public static final String PARAMS_VIDEO_NAME = "name";
    public static final String PARAMS_VIDEO_PATH = "videoPath";
    public static final String PARAMS_VIDEO_LIST = "videoList";
    public static final String PARAMS_VIDEO_POSITION = "videoPosition";
    /**
     * Holds the same string as PARAMS_FILE_PATH, so the two address one entry: putting both into
     * the same container leaves only the value written last.
     */
    public static final String PARAMS_SCANNER_FILEPATH = "filePath";


    //文件来源类型
    public static final String PT_WHATSAPP = "WhatsApp";
    /**
     * Source labels are case-sensitive strings compared by exact text; PT_UNKNOW is the only
     * all-lowercase value among them.
     */
    public static final String PT_INSTAGRAM = "Instagram";
    public static final String PT_VMATE = "Vmate";
    public static final String PT_FACEBOOK = "Facebook";
    public static final String PT_SHARECHAT = "ShareChat";
    public static final String PT_ROPOSO = "Roposo";
    public static final String PT_TWITTER = "Twitter";
    public static final String PT_4FUN = "4Fun";
    public static final String PT_TIKTOK = "Tiktok";
    public static final String PT_HELO = "Helo";
    public static final String PT_CLIP = "Clip";
    public static final String PT_PINTEREST = "Pinterest";
    public static final String PT_KWAI = "Kwai";
    public static final String PT_TUMBLR = "Tumblr";
    public static final String PT_VIGOVIDEO = "Vigo Video";
    public static final String PT_VIDSTATUS = "VidStatus";
    public static final String PT_LIKE = "Like";
    public static final String PT_MUSICAL = "Musical";
    public static final String PT_ALL = "All";
    public static final String PT_UNKNOW = "unknow";

    //来源应用包名
    public static final String PT_WHATSAPP_PKGNAME = "com.whatsapp";
    /**
     * Package names pair with the labels above by identifier prefix, PT_X with PT_X_PKGNAME.
     * Fifteen labels have a package here and five, including PT_ALL and PT_UNKNOW, have none, so a
     * lookup by label has to handle a missing package.
     */
    public static final String PT_INSTAGRAM_PKGNAME = "com.instagram.android";
    public static final String PT_VMATE_PKGNAME = "com.uc.vmate";
    public static final String PT_FACEBOOK_PKGNAME = "com.facebook.katana";
    public static final String PT_SHARECHAT_PKGNAME = "in.mohalla.sharechat";
    public static final String PT_ROPOSO_PKGNAME = "com.roposo.android";
    public static final String PT_TWITTER_PKGNAME = "com.twitter.android";
    public static final String PT_4FUN_PKGNAME = "com.nebula.mamu";
    public static final String PT_TIKTOK_PKGNAME = "com.zhiliaoapp.musically";
    public static final String PT_HELO_PKGNAME = "app.buzz.share";
    public static final String PT_CLIP_PKGNAME = "com.clip";
    public static final String PT_KWAI_PKGNAME = "com.kwai.video";
    public static final String PT_VIGOVIDEO_PKGNAME = "com.ss.android.ugc.boom";
    public static final String PT_VIDSTATUS_PKGNAME = "com.vivashow.share.video.chat";
    public static final String PT_LIKE_PKGNAME = "video.like";

    //分页大小
    public static final int PAGE_SIZE = 10;
    /**
     * Two page sizes, 10 and 20 items per page.
     */
    public static final int PAGE_SIZE_BIG = 20;

    /**
     * 广播Action
     */
    //定义用来显示网络变化的通知的 广播
    public static final String NETWORK_CHANGE = "network_change";
    //定义用来点击跳转到通知页面的 通知名
    public static final String DOWNLOAD_NOTIFICATION = "download_notifi";
    /**
     * Event and action names below are matched by exact string, so a sender and any listener must
     * use the same constant. TORT and TOUSU hold different values and so name separate events.
     */
    public static final String TORT = "tort";
    public static final String TOUSU = "complaint";
    //定义用户登录状态改变的通知名
    public static final String REFRESH_USER_INFORMATION_EVENT = "refresh_user_information_event";
    //刷新浏览首页的推荐网站
    public static final String REFRESH_BROWSER_POPULAR_EVENT = "refresh_browser_popular_event";
    //隐藏/显示下载状态提示View
    public static final String SHOW_DOWN_STATUS_TOP_VIEW = "show_down_status_top_view";
    //隐藏/显示WhatsApp提示View
    public static final String SHOW_DOWN_WHATSAPP_TOP_VIEW = "show_down_whatsapp_top_view";
    //关闭AvtivityFinish
    public static final String ACTION_FINISH_PERMISSION_ACTIVITY = "com.android.ACTION_FINISH_PERMISSION_ACTIVITY";

    /**
     * 变更事件
     */

    public static final String SHOW_VIDEO_TAB_VIEW = "show_video_tab_view";
    public static final String SHOW_GIF_TAB_VIEW = "show_gif_tab_view";

    /**
     * These two use dotted action-style values, unlike the plain event names above; a receiver
     * filtering on them must use the exact same text.
     */
    public static final String ACTION_SHOW_TOAST = "com.action.show.toast";
    public static final String ACTION_SCANNER_FILE = "com.action.scanner.file";

    public static final String RESULT_URL = "RESULT_URL";
    /**
     * Webview处理Result结果
     */
    public static final int RESULT_CODE_NO_VIP = 1001;
    /**
     * Result codes 1001 to 1003 are distinct, so a result handler can tell them apart, and none
     * equals Activity.RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE_NO_SUPPORT_PHOTO = 1002;
    public static final int RESULT_CODE_NO_SUPPORT_VIDEO = 1003;

    //处理Vip特权数值
    public static final int VIP_NO_PRIVILEGE = 0; //非VIP特权
    /**
     * The lite level is negative while no privilege is 0, so a test such as value > 0 is false for
     * both and cannot tell them apart; compare against the constants directly.
     */
    public static final int VIP_LITE_PRIVILEGE = -1;

    //    文件类型
    public static final int FILE_TYPE_IMAGE = 1;
    /**
     * File type codes run 1 to 4 and none is 0, so an unset int field never matches a type.
     */
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_AUDIO = 3;
    public static final int FILE_TYPE_GIF = 4;

    //默认模板ID
    public static final String DEF_TEMP_ID = "7e351541-2a44-4da2-abcc-cfaaa4c31812";

    public static final String VERSION_AETEMP = "2.0.3";
    public static final String HOME_FACEBOOK_URL = "https://www.facebook.com/examplepage";
    public static final String HOME_FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

    public static final String HOME_WHATSAPP_URL = "https://chat.whatsapp.com/YOUR_GROUP_INVITE_CODE";

    public static final String PHONE_CODE_TIMER_START = "phone_code_timer_start";
    //    页面标识
    public interface FromTypeKeyValue{
        /**
         * Interface members are implicitly public static final. FROM_KEY names the entry and the
         * three codes, 1 to 3, identify the originating page.
         */
        String FROM_KEY = "activity_from";
        int FROM_TYPE_EDIT = 1;
        int FROM_TYPE_REVERSE = 2;
        int FROM_GIF = 3;
    }

    //定义登录类型值
    public interface LoginTypeKeyValue{
        //        登录类型
        int LOGIN_TYPE_FACEBOOK = 1;
        /**
         * Login type codes 1 to 3, also implicitly static final; the int default 0 matches none of
         * them.
         */
        int LOGIN_TYPE_GOOGLE = 2;
        int LOGIN_TYPE_PHONE = 3;
    }

    /**
     * Each of these two values equals its own identifier, so comparing against the literal or the
     * constant gives the same result.
     */
    public static final String STORAGE_ERROR = "STORAGE_ERROR";
    public static final String NO_SPACE = "NO_SPACE";

    public static final String ACTION_TIME_ALARM = "com.android.vidlike.cutdown";

    //定义请求授权code
    public static final int CHECK_PERMISSION_WHAT = 10086;

    public static final String ACTION_AGENT_DOWNLOAD = "com.android.vidlike.agent.download";

    /*********************广告位常量*************************/
//    首页Carousel
    public static final String AD_home_carousel = "home_carousel";
    /**
     * Ad placement keys: each value is the identifier without its AD_ prefix, for example
     * AD_gif_carousel holds gif_carousel.
     */
    public static final String AD_gif_carousel = "gif_carousel";
    public static final String AD_video_carousel = "video_carousel";
    public static final String AD_aetemp_carousel = "aetemp_carousel";
    public static final String AD_download_carousel = "download_carousel";

//    视频播放页Banner
    public static final String AD_videoplay_banner = "videoplay_banner";
//    下载页面口播Banner
    public static final String AD_download_banner = "download_banner";

//    配乐页口播Banner
    public static final String AD_bgm_banner = "bgm_banner";

//    首页插屏
    public static final String AD_home_interstitial = "home_interstitial";
//    启动全屏
    public static final String AD_startapp_full = "startapp_full";

//    首页appwall
    public static final String AD_home_appwall = "home_appwall";

    /*********************广告位常量结束*************************/


    /**********************模板视频数据常量*********************/
//模板动画静态数据
    public static final String DEF_TEMP_ID_BANNER = "0f4d1d5d-d5f9-4c99-b360-7f538ef16b45";

    /**
     * The values use an fm_ prefix, which differs from the FCM_ identifiers, so lookups should go
     * through the constants.
     */
    public static final String FCM_TITLE_KEY = "fm_title";

    public static final String FCM_BODY_KEY = "fm_body";
    /**
     * Multi-character separator. Splitting "a" + DELIMITED_CHARACTER + "b" with String.split gives
     * "a" and "b"; split takes a regex, and this value holds no regex metacharacters, so it splits
     * literally.
     */
    public static final String DELIMITED_CHARACTER = "xget;";
    /**
     * 1024 * 1024 = 1,048,576 bytes. A 5,242,880-byte size divided by it gives 5, and because int
     * division truncates, 5,500,000 also gives 5.
     */
    public static final int ONE_M_BYTE = 1024 * 1024;
    /**
     * A String, not an int, so it equals only the text "1".
     */
    public static final String appCode = "1";
    public static final String facebook_banner_placement_id = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Pairs with NOT_GUIDE_STATUS (0) further down.
     */
    public static final int GUIDE_STATUS = 1;
    /**
     * Mutable and unsynchronized; reads give 0 until something assigns it.
     */
    public static int aeTemplateTotalCount = 0; //temp 总数
    /**
     * Page indices 0 to 4 do not line up with the FILE_TYPE_ codes: a video is FILE_TYPE_VIDEO 2
     * but VIEWPAGE_VIDEO 0, so one set cannot stand in for the other.
     */
    public static final int VIEWPAGE_IMAGE = 1;
    public static final int VIEWPAGE_VIDEO = 0;
    public static final int VIEWPAGE_RINGTONE = 2;
    public static final int VIEWPAGE_GIF = 3;
    public static final int VIEWPAGE_AE_PRODUCT = 4;

    //    分割后缀定义常量
    public static final String SUFFIX_MP4 = "mp4";
    /**
     * The undotted suffixes are the bare extension and the dotted ones include the separator.
     * "clip" + SUFFIX_DIAN_MP4 gives "clip.mp4", while "clip" + SUFFIX_MP4 gives "clipmp4".
     */
    public static final String SUFFIX_IMAGE = "jpg";
    public static final String SUFFIX_DIAN_IMAGE = ".jpg";
    public static final String SUFFIX_DIAN_MP4 = ".mp4";
    public static final String SUFFIX_DIAN_GIF = ".gif";


    //    定义文件存储地址
    public static String InternalPath = "/storage/emulated/0";
    /**
     * Milliseconds per minute. 3 * MIN is 180000 ms, and int division by MIN drops the remainder,
     * so 119999 ms gives 1.
     */
    public static final int MIN = 60000; //定义一分钟时间转换毫秒单位常量

    /****************视频质量****************/
    public static final int VIDEO_QUALITY_LOW = 1;//最低低质量
    /**
     * Quality rises with the value, from 1 (lowest) to 3 (high).
     */
    public static final int VIDEO_QUALITY_MIDDLE = 2;//次低低质量
    public static final int VIDEO_QUALITY_HIGH = 3;//高质量


    //    定义下载选项常量
    public static final int DOWN_MANUAL = 0;
    /**
     * Download modes 0 to 2; DOWN_MANUAL shares 0 with the default of an unset int field.
     */
    public static final int DOWN_QUICK_COPY = 1;
    public static final int DOWN_QUICK_FLOAT = 2;

    public static final int NOT_GUIDE_STATUS = 0;

    /**
     * These initializers run once at class load from the "/VidLike" value. Reassigning
     * VIDLIKE_DOWNLOAD alone does not change the derived paths, which is why initPath sets each
     * one again.
     */
    public static String VIDLIKE_DOWNLOAD = "/VidLike";
    public static String VIDLIKE_DOWNLOAD_VIDEO = Globals.VIDLIKE_DOWNLOAD + "/Videos";
    public static String VIDLIKE_DOWNLOAD_IMAGE = Globals.VIDLIKE_DOWNLOAD + "/Images";
    public static String VIDLIKE_RINGTONE = Globals.VIDLIKE_DOWNLOAD + "/Ringtone";
    public static String VIDLIKE_AETEMP_PATH = Globals.VIDLIKE_DOWNLOAD + "/AeFiles";
    public static String VIDLIKE_REVERSE_PATH = Globals.VIDLIKE_DOWNLOAD + "/ReverseFiles";
    /**
     * Unlike the others, this default sits outside the /VidLike tree, but initPath places it under
     * the base directory with the rest.
     */
    public static String VIDLIKE_LANSONG_PATH = "/vidBox";
    public static String VIDLIKE_GIF_PATH = Globals.VIDLIKE_DOWNLOAD + "/Gifs";
    public static String VIDLIKE_GIFTEMP_PATH = Globals.VIDLIKE_DOWNLOAD + "/gifTemp";

    /**
     * Wildcard MIME types that match any video or any image subtype.
     */
    public static String SHARE_TYPE_VIDEO = "video/*";
    public static String SHARE_TYPE_IMAGE = "image/*";

    //定义WhatsApp音视频路径
    public static final String WHATSAPP_FILE = "/WhatsApp/Media/.Statuses";
    /**
     * These relative paths begin with a slash, so they append to a storage root such as
     * InternalPath without an extra separator.
     */
    public static final String WHATSAPP_FILE_IMAGE = "/WhatsApp/Media/WhatsApp Images";
    public static final String WHATSAPP_FILE_VIDEO = "/WhatsApp/Media/WhatsApp Video";

    /**
     * Screen size in pixels; both read 0 until assigned, so code dividing by them needs them set
     * first.
     */
    public static int widthPixels;
    public static int heightPixels;

    public static final String H5_horoscope_url = "https://short.example/horoscope";
    public static final String H5_video_url = "https://short.example/video";
    public static final String H5_tab1_banner_icon = "https://short.example/tab1-banner-icon";
    public static final String H5_tab1_play_url = "https://short.example/tab1-play";
    public static final String H5_cricket_url = "https://short.example/cricket";
    public static final String H5_funny_url = "https://short.example/funny";
    public static final String H5_tab3_game_icon = "https://short.example/game-icon";
    public static final String H5_tab3_game_url = "https://short.example/game";
    public static final String H5_tab3_banner_icon = "https://short.example/banner-icon";
    public static final String H5_tab3_banner_url = "https://short.example/banner";
    public static final String H5_tab3_video_icon = "https://short.example/video-icon";
    public static final String H5_tab3_video_url = "https://short.example/video";
    public static final String H5_tab3_xingzuo_icon = "https://short.example/horoscope-icon";
    public static final String H5_tab3_xingzuo_url = "https://short.example/horoscope";
    public static final String H5_tab3_banqiu_icon = "https://short.example/cricket-icon";
    public static final String H5_tab3_banqiu_url = "https://short.example/cricket";


    public static final String MODEL_OPPO_A33 = "OPPO A33";
    public static final String EMPTY_REVERSE_VIDEO_JUMP = "empty_reverse_video_jump";

    /**
     * Points every download path at one base directory and derives each subfolder from it. For
     * example, a base of /x/files gives VIDLIKE_DOWNLOAD_VIDEO = /x/files/Videos and
     * VIDLIKE_GIFTEMP_PATH = /x/files/gifTemp.
     */
    public static void initPath(Context context){
        // getExternalFilesDir("") can return null when external storage is unavailable; the
        // internal files directory is used in that case.
        File baseDir = context.getExternalFilesDir("");
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        // Only the path strings change here; no directory is created, so code writing into these
        // folders must create them itself.
        VIDLIKE_DOWNLOAD = baseDir.getAbsolutePath();
        VIDLIKE_DOWNLOAD_VIDEO = VIDLIKE_DOWNLOAD + "/Videos";
        VIDLIKE_DOWNLOAD_IMAGE = VIDLIKE_DOWNLOAD + "/Images";
        VIDLIKE_RINGTONE = VIDLIKE_DOWNLOAD + "/Ringtone";
        VIDLIKE_AETEMP_PATH = VIDLIKE_DOWNLOAD + "/AeFiles";
        VIDLIKE_REVERSE_PATH = VIDLIKE_DOWNLOAD + "/ReverseFiles";
        // From here on this path no longer uses its "/vidBox" default root and sits under the base
        // directory.
        VIDLIKE_LANSONG_PATH = VIDLIKE_DOWNLOAD + "/vidBox";
        VIDLIKE_GIF_PATH = VIDLIKE_DOWNLOAD + "/Gifs";
        VIDLIKE_GIFTEMP_PATH = VIDLIKE_DOWNLOAD + "/gifTemp";
    }
}
