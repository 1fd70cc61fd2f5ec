/*
 * Static logging facade over android.util.Log that can also append lines to a file through
 * FileUtil. The d and logd methods write to logcat only, the e methods write to logcat and the
 * file, and all of them do nothing unless DEBUG is true; the print methods do the same as e but
 * ignore DEBUG. Messages longer than CHUNK_SIZE are split across several logcat calls, and an
 * empty or null tag falls back to DEFAULT_TAG.
 */
package oversea.com.android.app.core.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import oversea.com.android.app.core.file.FileUtil;

public class LogPool {

    //显示最大的logcat输出的字符串，超过它JSON串再陈述日志输出则完全显示不了，会出现日志显示不全的情况
    private final static int CHUNK_SIZE = 3 * 1024;
    private final static String DEFAULT_TAG = "OverSeaLog";

    /**
     * Public and mutable: callers set it at runtime to switch d, logd and e on or off; print is
     * unaffected.
     */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    /**
     * The tag argument becomes the message text, logged under DEFAULT_TAG with the throwable's
     * stack trace appended.
     */
    public static void d(String tag, Throwable throwable) {
        d(DEFAULT_TAG, tag, throwable);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(tag)) {
                // "" + msg makes a null message print as "null", so only an empty string is
                // dropped by logD.
                logD(tag, "" + msg);

            } else {
                logD(DEFAULT_TAG, "" + msg);
            }
        }
    }

    public static void logd(String tag, String msg) {
        if (DEBUG) {
            // The given tag is folded into the message, separated by four spaces, and the line
            // always goes out under DEFAULT_TAG.
            logD(DEFAULT_TAG, tag + "    " + msg);


        }
    }


    public static void d(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            if (!TextUtils.isEmpty(tag)) {
                logD(tag, msg + "\t throwable:" + getStackTraceInfo(throwable));

            } else {
                logD(DEFAULT_TAG, msg + "\t throwable:" + getStackTraceInfo(throwable));
            }

        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, Throwable throwable) {
        e(DEFAULT_TAG, tag, throwable);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            String content = "" + msg;
            if (!TextUtils.isEmpty(tag)) {
                logE(tag, "" + msg);
                // The file line is written even when msg is empty and logE drops it, formatted as
                // timestamp:tag-->message followed by CRLF.
                FileUtil.getInstance().writeLog(getLogTimer() + ":" + tag + "-->" + content + "\r\n");
            } else {
                logE(DEFAULT_TAG, "" + msg);
                FileUtil.getInstance().writeLog(getLogTimer() + ":" + DEFAULT_TAG + "-->" + content + "\r\n");
            }

        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            String content = msg + "\t throwable:" + getStackTraceInfo(throwable);
            if (!TextUtils.isEmpty(tag)) {
                logE(tag, content);
                FileUtil.getInstance().writeLog(getLogTimer() + ":" + tag + "-->" + content + "\r\n");
            } else {
                logE(DEFAULT_TAG, content);
                FileUtil.getInstance().writeLog(getLogTimer() + ":" + DEFAULT_TAG + "-->" + content + "\r\n");
            }

        }
    }


    public static void print(String msg) {
        print(DEFAULT_TAG, msg);
    }

    public static void print(String tag, Throwable throwable) {
        print(DEFAULT_TAG, tag, throwable);
    }

    /**
     * Unlike e, runs regardless of DEBUG, so it reaches logcat and the file whatever the flag
     * holds.
     */
    public static void print(String tag, String msg) {
        String content = "" + msg;
        if (!TextUtils.isEmpty(tag)) {
            logE(tag, "" + msg);
            FileUtil.getInstance().writeLog(getLogTimer() + ":" + tag + "-->" + content + "\r\n");
        } else {
            logE(DEFAULT_TAG, "" + msg);
            FileUtil.getInstance().writeLog(getLogTimer() + ":" + DEFAULT_TAG + "-->" + content + "\r\n");
        }

    }

    public static void print(String tag, String msg, Throwable throwable) {
        String content = msg + "\t throwable:" + getStackTraceInfo(throwable);
        if (!TextUtils.isEmpty(tag)) {
            logE(tag, content);
            FileUtil.getInstance().writeLog(getLogTimer() + ":" + tag + "-->" + content + "\r\n");
        } else {
            logE(DEFAULT_TAG, content);
            FileUtil.getInstance().writeLog(getLogTimer() + ":" + DEFAULT_TAG + "-->" + content + "\r\n");
        }

    }


    /**
     * Renders the full stack trace, causes included, into a string; a null throwable yields
     * "throwable is null" and any failure while printing yields "Get Throwable Error."
     */
    private static synchronized String getStackTraceInfo(Throwable throwable) {
        try {
            String trace = "";
            if (throwable != null) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                trace = stringWriter.toString();
                printWriter.close();
            } else {
                trace = "throwable is null";
            }
            return trace;
        } catch (Exception e) {
            return "Get Throwable Error.";
        }

    }


    private static final String FILE_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss.SSSZ";

    private static String getLogTimer() {
        // A new SimpleDateFormat per call avoids sharing a non-thread-safe formatter between
        // threads; the Z field adds the zone offset, such as +0800.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(FILE_TIMESTAMP_PATTERN);
        return dateFormat.format(new Date());
    }

    /**
     * Splits long messages into CHUNK_SIZE pieces because logcat cuts off long lines; e.g. 7000
     * characters go out as 3072, 3072 and 856. Empty or null messages are skipped.
     */
    private static void logD(String tag, String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;

        } else if (msg.length() > CHUNK_SIZE) {

            while (msg.length() > CHUNK_SIZE) {
                String sub = msg.substring(0, CHUNK_SIZE);
                msg = msg.substring(CHUNK_SIZE);
                Log.d(tag, sub);
            }
            Log.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }

    }

    /**
     * Same chunking as logD, but at error level.
     */
    private static void logE(String tag, String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;

        } else if (msg.length() > CHUNK_SIZE) {

            while (msg.length() > CHUNK_SIZE) {
                String sub = msg.substring(0, CHUNK_SIZE);
                msg = msg.substring(CHUNK_SIZE);
                Log.e(tag, sub);
            }
            Log.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }

    }


}
