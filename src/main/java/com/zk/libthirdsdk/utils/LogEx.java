/*
 * Wraps android.util.Log behind a lazily created instance whose two static switches, debug and
 * debug_tcl, are set by the constructor from marker files at the root of external storage. The v,
 * d, i, w and e methods and rd and re print only when debug is true, and tcld and tcle print only
 * when debug_tcl is true. All of them log under the same TAG, with the caller's tag put in front
 * of the message. longLogI checks neither switch. Because the switches are static, every later
 * construction sets them again for all callers.
 */
package com.zk.libthirdsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LogEx {
    private static final String TAG = "GbGlobal-VidLike";
    private static final String TAG_TCL = "GbGlobal-VidLike";
    private static boolean debug = false;
    private static boolean debug_tcl;

    private static LogEx mThis;

    /**
     * debug is true only when the zkadlogex.show file exists. debug_tcl is true when either
     * tcladlogshow file exists, and otherwise copies debug. After that, a true debug_tcl also
     * turns debug on. When nothing throws, the two flags therefore end up equal: either marker
     * turns both on, and with neither marker both stay off.
     */
    public LogEx() {
        try {
            String zkAdLogFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zkadlogex.show";
            File f = new File(zkAdLogFile);
            if (f.exists()) debug = true;
            else debug = false;

            String tclAdFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tcladlogshow.show";
            f = new File(tclAdFile);
            if (f.exists()) {
                debug_tcl = true;
            } else {
                tclAdFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tcladlogshow.log";
                f = new File(tclAdFile);
                if (f.exists()) {
                    debug_tcl = true;
                } else {
                    debug_tcl = debug;
                }
            }

            if (debug_tcl) {
                if (!debug) debug = debug_tcl;
            }

        } catch (Throwable t) {
            // On any failure only debug is reset, so debug_tcl keeps whatever value it was given
            // before the failure.
            debug = false;
        }
    }

    /**
     * Builds the instance on the first call and returns that same one afterwards. The marker files
     * are therefore checked only when a LogEx is constructed, so a marker added later has no
     * effect until the next construction.
     */
    public static LogEx getInstance() {
        if (mThis == null) {
            mThis = new LogEx();
        }
        return mThis;
    }

    /**
     * Joins the tag and message with a colon: ("Ad", "load") gives "Ad:load". A null tag leaves
     * just msg, and a null msg adds the text "null".
     */
    private static String formatMessage(String tag, String msg) {
        String logMsg = "";
        if (tag != null) logMsg = tag + ":";
        logMsg += msg;
        return logMsg;
    }

    public void v(String msg) {
        v(null, msg);
    }

    public void v(String tag, String msg) {
        if (!debug) return;
        Log.v(TAG, formatMessage(tag, msg));
    }

    public void d(String msg) {
        d(null, msg);
    }

    public void d(String tag, String msg) {
        if (!debug) return;
        Log.d(TAG, formatMessage(tag, msg));
    }

    public void i(String msg) {
        i(null, msg);
    }

    public void i(String tag, String msg) {
        if (!debug) return;
        Log.i(TAG, formatMessage(tag, msg));
    }

    public void w(String msg) {
        w(null, msg);
    }

    public void w(String tag, String msg) {
        if (!debug) return;
        Log.w(TAG, formatMessage(tag, msg));
    }

    public void e(String msg) {
        e(null, msg);
    }

    public void e(String tag, String msg) {
        if (!debug) return;
        Log.e(TAG, formatMessage(tag, msg));
    }

    public void rd(String tag, String msg) {
        if (!debug) return;
        Log.d(TAG, formatMessage(tag, msg));
    }

    public void re(String tag, String msg) {
        if (!debug) return;
        Log.e(TAG, formatMessage(tag, msg));
    }

    public void tcld(String tag, String msg) {
        if (!debug_tcl) return;
        Log.d(TAG, formatMessage(tag, msg));
    }

    public void tcle(String tag, String msg) {
        if (!debug_tcl) return;
        Log.e(TAG, formatMessage(tag, msg));
    }

    /**
     * Prints whatever the switches say. Null or empty input logs a fixed placeholder instead. Text
     * longer than 4000 characters goes out as exactly two entries: the first 4000 characters, then
     * everything after them.
     */
    public void longLogI(String s) {
        if (TextUtils.isEmpty(s)) {
            Log.i(TAG, "空字符");
            return;
        }
        int maxLength = 4000;
        if (s.length() > maxLength) {
            Log.i(TAG, s.substring(0, maxLength));
            Log.i(TAG, s.substring(maxLength));
        } else {
            Log.i(TAG, s);
        }
    }

}
