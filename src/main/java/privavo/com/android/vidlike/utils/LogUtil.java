/*
 * Forwards messages to LogPool under the fixed TAG, and only when LogPool.DEBUG is set. The w, i,
 * v and d methods all log at LogPool's debug level and the e methods at its error level.
 */
package privavo.com.android.vidlike.utils;

import oversea.com.android.app.core.log.LogPool;

public class LogUtil {
    /**
     * TAG is public and mutable, so changing it retags every later message. The tag argument of
     * the two-argument methods is only prefixed to the text and is never used as the log tag.
     */
    public static String TAG = "OverSeaLog_";

    public static void w(String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, content);
        }
    }

    public static void w(String tag, String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, tag + " " + content);
        }
    }

    public static void i(String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, content);
        }
    }

    public static void i(String tag, String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, tag + " " + content);
        }
    }

    public static void v(String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, content);
        }
    }

    public static void v(String tag, String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, tag + " " + content);
        }
    }

    public static void d(String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, content);
        }
    }

    public static void d(String tag, String content) {
        if (LogPool.DEBUG) {
            LogPool.d(TAG, tag + " " + content);
        }
    }

    public static void e(String content) {
        if (LogPool.DEBUG) {
            LogPool.e(TAG, content);
        }
    }

    public static void e(String tag, String content) {
        if (LogPool.DEBUG) {
            LogPool.e(TAG, tag + " " + content);
        }
    }

    /**
     * The throwable is joined to the text by string concatenation, so its toString text is logged,
     * not its stack trace.
     */
    public static void e(String tag, Throwable e) {
        if (LogPool.DEBUG) {
            LogPool.e(TAG, tag + " " + e);
        }
    }

    public static void e(String tag, String content, Throwable e) {
        if (LogPool.DEBUG) {
            LogPool.e(TAG, tag + " " + content + " " + e);
        }
    }
}
