/*
 * Static helpers used across the app. They make random ids and formatted clock strings, read the
 * default locale, detect debug switch files, parse numbers leniently, trim and filter text, map
 * source names to icons and check the SDK level. The download path runs from downloadCheck into
 * downloadLinkCheck, which matches a url against a stored config and yields that config's id or
 * the markers "-0" and "-1". regularUrl then sends the url straight to analysisUrl, or, when its
 * template needs login, passes it through the shared web view, whose callback feeds analysisUrl
 * with the extracted data. langUmengEvent sends once-per-day, first-use and day-change events and
 * keeps its state in preferences, partly keyed by the date string from getDateTime.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.event.AddDownloadResponselEvent;
import privavo.com.android.vidlike.event.FaceBookLoginEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.ConfiguresEntity;
import privavo.com.android.vidlike.greendao.bean.TemplateTempNewsEntity;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.com.android.vidlike.view.MyWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class Utils {
    /**
     * Sums four independent draws, so the result lies in 0..9646 (8999 + 499 + 99 + 49) and is not
     * uniform: values near the middle are far more likely than the ends.
     */
    public static int getRandomNum() {
        Random rand = new Random();
        int intNum = rand.nextInt(9000) + rand.nextInt(500) + rand.nextInt(100) + rand.nextInt(50);
        return intNum;
    }

    /**
     * Adds the current time of day, read as the integer HHmmss, to the same random sum. For
     * example, 14:05:09 gives 140509 plus 0..9646, and the largest possible value, 235959 + 9646 =
     * 245605, fits easily in an int.
     */
    public static int getRandomId() {
        Random rand = new Random();
        int intNum = rand.nextInt(9000) + rand.nextInt(500) + rand.nextInt(100) + rand.nextInt(50);
        // parseInt accepts the leading zeros of the formatted time, so "000512" becomes 512 and
        // the time part stays small just after midnight.
        intNum += Integer.parseInt(getTime());
        return intNum;
    }

    /**
     * Each call builds its own SimpleDateFormat with the default locale and time zone, so no
     * formatter instance is shared between threads.
     */
    public static String getTime() {
        Date date = new Date();//获得系统时间.
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        String nowTime = sdf.format(date);
        return nowTime;
    }

    /**
     * The yyyy-MM-dd string is also used by langUmengEvent as a preference key and as the stored
     * last-use date, so changing this pattern would make every daily flag and date comparison
     * start over.
     */
    public static String getDateTime() {
        Date date = new Date();//获得系统时间.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String nowTime = sdf.format(date);
        return nowTime;
    }

    /**
     * Month, day and time with no year, e.g. 03-07-091530 for 09:15:30 on 7 March.
     */
    public static String getVerTime() {
        Date date = new Date();//获得系统时间.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HHmmss");
        String nowTime = sdf.format(date);
        return nowTime;
    }


    /**
     * Joins the language and country codes with an underscore, e.g. "en_US", or returns only the
     * language, e.g. "en", when the default locale has no country.
     */
    public static String getLocale() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            lang = lang + "_" + country;
        }
        LogPool.d("getLocale :" + lang);
        return lang;
    }

    /**
     * Each switch returns true only when a file with exactly that name sits in the atest folder
     * under the download directory.
     */
    public static boolean isShowLog() {
        return checkFileExist("showlog.txt");
    }

    public static boolean isTestUrl() {
        return checkFileExist("test.txt");
    }

    public static boolean isReadyTestUrl() {
        return checkFileExist("ready.txt");
    }

    public static boolean isProductUrl() {
        return checkFileExist("product.txt");
    }

    public static boolean isAeTempTest() {
        return checkFileExist("aetest.txt");
    }


    /**
     * Looks only in dir + "/atest" and does not search subfolders; the name must match exactly and
     * case-sensitively. A missing folder, a null listing or any exception while resolving the
     * directory all give false.
     */
    private static boolean checkFileExist(String testName) {
        try {
            String dir = PathUtil.setDownDir(CoreApplication.getInstance(), 0L);
            File file = new File(dir + "/atest");
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files == null) return false;
                for (File file1 : files) {
                    String fileName = file1.getName();
                    if (fileName.equals(testName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range input, because parseInt throws
     * NumberFormatException in each case, so a returned 0 cannot be told apart from a real "0".
     */
    public static int toInteger(String args) {
        int result = 0;
        try {
            result = Integer.parseInt(args);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rule as toInteger but for long: any unparsable input, including null, yields 0.
     */
    public static long toLong(String arg) {
        long result = 0;
        try {
            result = Long.parseLong(arg);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Offers the update the remote config names when it is newer than this build. A check the user
     * asked for shows the version in use when there is none, then posts 7 to close its loading
     * dialog; the main screen's handler takes 7 for a deletion, so the start check posts nothing.
     */
    public static void updateCheck(Context context, boolean isInitiative, Handler handler) {
        if (!AppDialogManager.checkUpdate(context, handler) && isInitiative) {
            ToastUtil.shortToast(context.getString(R.string.txt_version, SystemUtils.getAppVersion(context)));
        }
        if (isInitiative) {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Keeps at most the first 150 characters; null and empty values are returned unchanged.
     */
    public static String getTitle(String arg) {
        if (!TextUtils.isEmpty(arg)) {
            return arg.length() > 150 ? arg.substring(0, 150) : arg;
        }
        return arg;
    }

    /**
     * Deletes every match of the character class, which holds ASCII and full-width punctuation and
     * also a space. The pattern is compiled on each call and, if compiling fails, the input is
     * returned as it was. str must not be null, since matcher(null) throws.
     */
    public static String stringFilter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = null;
        try {
            p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Turns the support id into a code. "-0" shows the notice toast and returns 0, "-1" shows the
     * no-support toast and returns -1, and any real config id returns 1 with no toast.
     */
    public static int downloadCheck(Context context, String url, int type) {
        String support = downloadLinkCheck(context, UrlUtils.getPatternUrl(url));
        int code = 1;
        if (support.equals("-0")) {
            ToastUtil.shortToast(context.getString(R.string.d_download_no_support_notice));
            code = 0;
        } else if (support.equals("-1")) {
            ToastUtil.shortToast(context.getString(R.string.d_download_no_support));
            code = -1;
        }
        return code;
    }

    /**
     * Returns "-0" for a non-http url, "-1" when no config matches, and a matching config's id
     * only when a user token is stored. A match without a token starts user registration and still
     * returns "-0", so callers see it the same way as a non-http url.
     */
    public static String downloadLinkCheck(Context context, String url) {
        String supportId = "-0";
        if (!UrlUtils.isHttpUrl(url)) return supportId;
        ConfiguresEntity config = UrlUtils.getConfigByUrl(url);
        LogPool.d("OverSeaLog_", "downloadLinkCheck config:" + config + ", url:" + url);
        if (config != null) {
            String token = PrefUtil.getString(context, PrefUtil.KEY_USER_TOKEN);
            if (TextUtils.isEmpty(token)) {
                CommonApiUtils.userRegister();
            } else {
                supportId = config.getId();
            }
        } else {
            LogPool.d("OverSeaLog_", "downloadLinkCheck don\'t support to download");
            supportId = "-1";
        }
        return supportId;
    }

    /**
     * Chooses the route for the url. A template that needs login goes through the web view when
     * that login check passes. Otherwise type 1 posts two events and any other type shows a
     * notification instead. Without a template, or when its template does not need login, the url
     * is posted right away with no analysis data.
     */
    public static void regularUrl(final String url, final String configureId, final int type) {
        TemplateTempNewsEntity temp = UrlUtils.getTemplateTemp(url);
        LogPool.d("OverSeaLog_", "temp:" + temp);
        if (temp != null && temp.needLogin) {
            if (LoginMan.isFBWebViewLogin()) {
                webViewLoadUrl(url, configureId, type, temp);
            } else {
                LogPool.d("OverSeaLog_", "type:" + type);
                if (type == 1) {
                    //没有登录就去登录Facebook并将链接回传下来
                    EventBus.getDefault().post(new AddDownloadResponselEvent());
                    EventBus.getDefault().post(new FaceBookLoginEvent(url));
                } else {
                    NotificationUtils.showNotification(CoreApplication.getInstance(), CoreApplication.getInstance().getString(R.string.fb_login_title), CoreApplication.getInstance().getString(R.string.fb_login_content), 2);
                }
            }
        } else {
            analysisUrl(url, configureId, type, null, null, null);
        }
    }

    /**
     * Always puts token, configureId and url. analysisUrl is added only when it is non-empty, and
     * templateId only together with a non-empty analysisUrl, so a template id alone is never sent.
     */
    private static void analysisUrl(String url, final String configureId, final int type, String analysisUrl, String templateId, String result) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("token", PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USER_TOKEN));
        maps.put("configureId", configureId);
        maps.put("url", url);
        if (!TextUtils.isEmpty(analysisUrl)) {
            maps.put("analysisUrl", analysisUrl);
            if (!TextUtils.isEmpty(templateId)) {
                maps.put("templateId", templateId);
            }
        }
        CommonApiUtils.postAnalysisUrl(maps, type);
    }

    private static void webViewLoadUrl(final String url, final String configureId, final int type, final TemplateTempNewsEntity temp) {

        // Loads the url with its template in the single shared web view. onComplete hands the
        // extracted url and template id back to analysisUrl, together with the original url and
        // config id that the closure keeps.
        MyWebView.getInstance().loadUrl(url, temp, new MyWebView.WebViewListener() {
            @Override
            public void onComplete(String analysisUrl, String templateId, String result) {
                LogPool.e("OverSeaLog_", "webViewLoadUrl onComplete url:" + analysisUrl);
                analysisUrl(url, configureId, type, analysisUrl, templateId, result);
            }

            @Override
            public void onException() {
                ToastUtil.shortToastByBroadcast(CoreApplication.getInstance().getString(R.string.download_error_notice));
                LogPool.e("OverSeaLog_", "webViewLoadUrl onException");
                // Only type 1 posts the add-download response here, the same type that posts it in
                // regularUrl before asking for login.
                if (type == 1) {
                    EventBus.getDefault().post(new AddDownloadResponselEvent());
                }
            }
        });
    }

    /**
     * Vibrates once for 400 ms using the system vibrator service.
     */
    public static void setVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    /**
     * Runs three blocks, each guarded by preferences, then saves the current time as the last open
     * time. The date string is used as its own preference key, so the first block sends at most
     * once per calendar day.
     */
    public static void langUmengEvent(int downloadedVideo, int downloadingVideo, int downloadedPhoto) {
        String date = Utils.getDateTime();
        boolean isTodayCount = PrefUtil.getBoolean(CoreApplication.getInstance(), date);
        if (!isTodayCount) {
            HashMap<String, String> map = new HashMap<>();
            // Returning here when there is no database session skips more than this event: the
            // first-use block, the day-change block and the save of the last open time are skipped
            // too.
            if (GreenDaoManager.getInstance().getSession() == null) return;
            List<UserEntity> list = GreenDaoManager.getInstance().getSession().getUserEntityDao().queryBuilder().build().list();
            // Only the first stored user is read, and any nonzero privilege is reported as "1".
            // With no user, IS_VIP is left out of the map.
            if (list != null && list.size() > 0) {
                UserEntity user = list.get(0);
                int privilege = user.getVipPrivilege();
                privilege = privilege == 0 ? 0 : 1;
                map.put("IS_VIP", privilege + "");
            }

            map.put("downloaded_video", String.valueOf(downloadedVideo));
            map.put("downloading_video", String.valueOf(downloadingVideo));
            map.put("downloaded_photo", String.valueOf(downloadedPhoto));
            map.put("IS_Login", LoginMan.isFBLogin() ? 1 + "" : 0 + "");
            UmengEvent.event(CoreApplication.getInstance(), "VD_023", map);
            PrefUtil.saveBoolean(CoreApplication.getInstance(), date, true);
        }

        // First-use block: the flag is saved right after the language event, so the missing-app
        // scan below also runs on one call only.
        boolean hasFirstUse = PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_FIRST_USE_APP);
        if (!hasFirstUse) {
            String locale = getLocale();
            HashMap<String, String> langMap = new HashMap<>();
            langMap.put("lang_system", locale);
            if (!TextUtils.isEmpty(locale)) {
                // The code is chosen by exact string equality with getLocale's result. An empty
                // locale leaves lang_app out, and any string not in the list maps to "1".
                if (locale.equals("zh-CN")) {
                    langMap.put("lang_app", "0");
                } else if (locale.equals("am")) {
                    langMap.put("lang_app", "2");
                } else if (locale.equals("bn-IN")) {
                    langMap.put("lang_app", "3");
                } else if (locale.equals("es")) {
                    langMap.put("lang_app", "4");
                } else if (locale.equals("fr-FR")) {
                    langMap.put("lang_app", "5");
                } else if (locale.equals("gu-IN")) {
                    langMap.put("lang_app", "6");
                } else if (locale.equals("hi-IN")) {
                    langMap.put("lang_app", "7");
                } else if (locale.equals("in-ID")) {
                    langMap.put("lang_app", "8");
                } else if (locale.equals("pt-PT")) {
                    langMap.put("lang_app", "9");
                } else if (locale.equals("ru-RU")) {
                    langMap.put("lang_app", "10");
                } else if (locale.equals("vi")) {
                    langMap.put("lang_app", "11");
                } else {
                    langMap.put("lang_app", "1");
                }
            }
            UmengEvent.event(CoreApplication.getInstance(), "VD_031", langMap);
            PrefUtil.saveBoolean(CoreApplication.getInstance(), PrefUtil.KEY_FIRST_USE_APP, true);
            // Counts the listed packages that checkApkExist reports as absent and joins their
            // labels, each followed by a comma except the last label. For example, if only the
            // second and the last packages are missing, count is 2 and the string is the second
            // label, a comma, then the last label.
            int count = 0;
            String camsInstall = "";
            if (!ShareUtil.checkApkExist("com.whatsapp")) {
                camsInstall += "WhatsApp,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.facebook.katana")) {
                camsInstall += "Facebook,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.instagram.android")) {
                camsInstall += "Instagram,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.uc.vmate")) {
                camsInstall += "Vmate,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.ss.android.ugc.boom")) {
                camsInstall += "Vigo Video,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.kwai.video")) {
                camsInstall += "Kwai,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.zhiliaoapp.musically")) {
                camsInstall += "Tiktok,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.twitter.android")) {
                camsInstall += "Twitter,";
                count++;
            }
            if (!ShareUtil.checkApkExist("app.buzz.share")) {
                camsInstall += "Helo,";
                count++;
            }
            if (!ShareUtil.checkApkExist("video.like")) {
                camsInstall += "Like,";
                count++;
            }
            if (!ShareUtil.checkApkExist("in.mohalla.sharechat")) {
                camsInstall += "ShareChat,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.roposo.android")) {
                camsInstall += "Roposo,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.clip")) {
                camsInstall += "Clip,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.vivashow.share.video.chat")) {
                camsInstall += "VidStatus,";
                count++;
            }
            if (!ShareUtil.checkApkExist("com.nebula.mamu")) {
                camsInstall += "4Fun";
                count++;
            }

            // The missing-app event is sent only when at least one listed package is absent.
            if (count > 0) {
                HashMap<String, String> nomap = new HashMap<>();
                nomap.put("No_Install_count", String.valueOf(count));
                nomap.put("No_Install_app", camsInstall);
                UmengEvent.event(CoreApplication.getInstance(), "VD_076", nomap);
            }
        }

        // Day-change block. The first run ever only stores today's date. The first call on a new
        // date reports the time since the last open and the download and play counters, then
        // resets both counters to 0 and stores today's date.
        long now = System.currentTimeMillis();
        String lastDate = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_USE_DATA_DATE);
        if (TextUtils.isEmpty(lastDate)) {
            PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_USE_DATA_DATE, date);
        } else {
            if (!lastDate.equals(date)) {
                // Math.abs keeps the gap positive even if the clock moved backwards. For example,
                // a gap of 26 h 30 min formats as "1天2小时30分钟". A gap under one minute formats as
                // "", and then Last_open is left out.
                String lastOpenTime = formatDuring(Math.abs(now - PrefUtil.getLong(CoreApplication.getInstance(), PrefUtil.KEY_USE_LAST_OPEN_TIME)));
                HashMap<String, String> maps = new HashMap<>();
                if (!TextUtils.isEmpty(lastOpenTime)) {
                    maps.put("Last_open", lastOpenTime);
                }
                maps.put("Last_open_download", PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_DOWNLOAD_COUNT) + "");
                maps.put("Last_open_view", PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_PLAY_VIDEO_COUNT) + "");
                UmengEvent.event(CoreApplication.getInstance(), "VD_077", maps);

                PrefUtil.saveInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_DOWNLOAD_COUNT, 0);
                PrefUtil.saveInt(CoreApplication.getInstance(), PrefUtil.KEY_USE_PLAY_VIDEO_COUNT, 0);

                PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_USE_DATA_DATE, date);
            }
        }

        // Saved on every call, including the first and the ones that send nothing, so the next
        // day-change gap is measured from the latest call.
        PrefUtil.saveLong(CoreApplication.getInstance(), PrefUtil.KEY_USE_LAST_OPEN_TIME, now);
    }

    /**
     * Splits milliseconds into whole days, hours and minutes, drops the seconds, and appends only
     * the nonzero parts with their unit labels. For example, 93,780,000 ms is one day
     * (86,400,000), leaving 7,380,000, which is two hours (7,200,000) and three minutes (180,000),
     * so the result is "1天2小时3分钟". Zero, negative and sub-minute inputs return "".
     */
    public static String formatDuring(long mss) {
        String DAY = "天";
        String HOUR = "小时";
        String MINUTE = "分钟";
        // 1000 * 60 * 60 * 24 = 86,400,000 is computed as an int and fits. It is widened to long
        // only for the division with mss.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);

        String time = "";
        if (days > 0) {
            time = time + days + DAY;
        }
        if (hours > 0) {
            time = time + hours + HOUR;
        }
        if (minutes > 0) {
            time = time + minutes + MINUTE;
        }
        return time;
    }

    /**
     * Sends the given event id with the share fields exactly as passed, plus the current network
     * type.
     */
    public static void whatsAppUmengEvent(String eventId, String shareSource, String shareSize, String shareTime) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_source", shareSource);
        map.put("share_size", shareSize);
        map.put("share_time", shareTime);
        map.put("download_network", String.valueOf(NetUtil.getNetworkType()));
        LogUtil.d("OverSeaLog_", "whatsAppUmengEvent map:" + map);
        UmengEvent.event(CoreApplication.getInstance(), eventId, map);
    }

    /**
     * Matches the source label case-insensitively and returns -1 when nothing matches. "Tiktok"
     * and "Musical" share one icon. sourceName must not be null: the earlier checks call
     * equalsIgnoreCase on the literal, but the later ones call it on sourceName.
     */
    public static int getFilterIconResId(String sourceName) {
        int resId = -1;
        if ("Facebook".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_fb;
        } else if ("Instagram".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_ins;
        } else if ("WhatsApp".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_what;
        } else if ("Vmate".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_vmate;
        } else if ("Vigo Video".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_vigo;
        } else if ("Kwai".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_kwai;
        } else if ("Tiktok".equalsIgnoreCase(sourceName) || "Musical".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_tiktok;
        } else if ("Clip".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_clip;
        } else if ("Roposo".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_roposo;
        } else if ("VidStatus".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_vidstatus;
        } else if ("4Fun".equalsIgnoreCase(sourceName)) {
            resId = R.drawable.icon_cy_4fun;
        } else if (sourceName.equalsIgnoreCase("Helo")) {
            resId = R.drawable.icon_cy_hello;
        } else if (sourceName.equalsIgnoreCase("Like")) {
            resId = R.drawable.icon_cy_like;
        } else if (sourceName.equalsIgnoreCase("ShareChat")) {
            resId = R.drawable.icon_cy_sharechat;
        } else if (sourceName.equalsIgnoreCase("Twitter")) {
            resId = R.drawable.icon_cy_twitter;
        }
        return resId;
    }

    public static boolean isLollipop() {
        // True on API level 21 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;//21
    }

}
