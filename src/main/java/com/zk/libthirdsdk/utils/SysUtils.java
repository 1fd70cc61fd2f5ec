/*
 * Collects static Android helpers: finding the current process name, testing for the main thread,
 * formatting today's date, reading an asset file into one string, opening a URL in another app and
 * choosing PendingIntent flags by API level. refreshMoreApp downloads the more-app text on a
 * background thread at most once per 24 hours and stores the text and fetch time through PrefUtil.
 * The static isLoadingAppConfig flag keeps a second download from starting while one runs. The
 * process-name, asset, download and URL helpers catch errors and log or print them, so callers get
 * an empty result or no action instead of an exception.
 */
package com.zk.libthirdsdk.utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysUtils {

    private static String TAG = "SysUtils";

    /**
     * Looks for this process's pid among the running app processes. Returns "" when no entry
     * matches or the lookup throws; for example, a null process list makes the loop throw, and
     * that error is caught.
     */
    public static String getCurrentProcessName(Context context) {
        String processName = "";
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    return processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static boolean isMainThread() {
        // Compares thread ids rather than Thread objects.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static String getDateTime() {
        Date date = new Date();
        SimpleDateFormat ft;
        ft = new SimpleDateFormat("yyyy-MM-dd");
        return ft.format(date);
    }

    public final static String ad_url_def = "https://link.example/ad";

    /**
     * True from the moment a download is started until it succeeds or fails. It is static, so all
     * callers in the process share it.
     */
    private static boolean isLoadingAppConfig = false;

    public static void refreshMoreApp(Context context) {
        if (isLoadingAppConfig) {
            return;
        }
        long cur_tm = System.currentTimeMillis();
        // The stored time reads 0 before the first refresh, so the difference is huge and the
        // fetch goes ahead. Math.abs also treats a stored time up to 24 hours in the future as
        // recent.
        if (Math.abs(cur_tm - PrefUtil.getLong(context, PrefUtil.KEY_MOREAPP_REFRESH)) < 24 * 60 * PrefUtil.MIN) {
            //距上次刷新不足24小时则不执行
            LogEx.getInstance().tcld(TAG, "yyy=== refreshMoreApp Update time has not arrived");
            return;
        }
        // Set before the thread starts, so a second call made right after this one returns at the
        // first check.
        isLoadingAppConfig = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //建立网络链接，连接请求地址
                    URL url = new URL("https://www.config-host.example/jsoncfg/moreapp.json");
                    // readLine drops line breaks and the lines are joined with nothing between
                    // them, so text spread over several lines is stored as one line.
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line = "";
                    String content = "";
                    while ((line = in.readLine()) != null) {
                        LogEx.getInstance().d(TAG, "refreshMoreApp readTxt: ---------line:" + line);
                        content += line;
                    }
                    in.close();
                    // Only a successful read saves anything, so a failure leaves the old time and
                    // the next call tries again. The saved time is cur_tm, when the call began,
                    // not when the download ended.
                    isLoadingAppConfig = false;
                    PrefUtil.saveLong(context, PrefUtil.KEY_MOREAPP_REFRESH, cur_tm);
                    PrefUtil.saveString(context, PrefUtil.KEY_MOREAPP_DATA, content);

                    LogEx.getInstance().d(TAG, "refreshMoreApp readTxt: ---------content:" + content);
                } catch (Throwable e) {
                    isLoadingAppConfig = false;
                    LogEx.getInstance().e(TAG, "refreshMoreApp readTxt: error:" + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Lines are joined without separators, as in refreshMoreApp. On failure it returns whatever
     * was read so far, which is "" if the asset could not be opened.
     */
    public static String getFromAssets(Context context, String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogEx.getInstance().d(TAG, "getFromAssets readTxt: ---------result:" + Result);
        return Result;
    }

    /**
     * 跳转网页
     *
     * @param mContext
     * @param url
     */
    public static void toGP(Context mContext, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the viewer. A null url makes
        // Uri.parse throw, and a URL that no installed app handles makes startActivity throw. Both
        // errors are caught and logged, so nothing opens.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Throwable e) {
            LogEx.getInstance().e(TAG, "toGp error:" + e.toString());
        }
    }

    public static int getFlags() {
        // From API 31 on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is returned
        // there. Older levels get FLAG_ONE_SHOT.
        return Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
    }
}
