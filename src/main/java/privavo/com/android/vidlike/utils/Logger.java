/*
 * Prints messages to android.util.Log, each prefixed with the thread, class, method, file and line
 * of the code that called a public method. Every public method does nothing unless DEBUG_ENABLE is
 * true; otherwise createLog builds the prefix, logFromat decides whether to split the text, and
 * printLog picks the Log call for the priority. No code in this class sets DEBUG_ENABLE or
 * PRINTF_ALL, so both start false.
 */
package privavo.com.android.vidlike.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "OverSeaLog_";
    /**
     * These priority values equal the android.util.Log constants, from VERBOSE 2 up to ERROR 6.
     */
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    public static boolean DEBUG_ENABLE;
    /**
     * When true, messages longer than 4000 characters are printed in 4000-character pieces. It is
     * private and never assigned in this class, so it stays false and messages are never split.
     */
    private static boolean PRINTF_ALL;

    /**
     * Throws so that no instance can be created, not even through reflection.
     */
    private Logger() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void v(String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(VERBOSE, TAG, log);
        }
    }

    public static void i(String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(INFO, TAG, log);
        }
    }

    public static void d(String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(DEBUG, TAG, log);
        }
    }

    public static void w(String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(WARN, TAG, log);
        }
    }

    public static void e(String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(ERROR, TAG, log);
        }
    }

    /**
     * The overloads taking a tag use it as the Log tag in place of TAG.
     */
    public static void v(String tag, String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(VERBOSE, tag, log);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(INFO, tag, log);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(DEBUG, tag, log);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(WARN, tag, log);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG_ENABLE) {
            String log = createLog(msg);
            logFromat(ERROR, tag, log);
        }
    }


    private static String createLog(String log) {
        // index 4 is the caller of the public logging method
        StackTraceElement targetElement = Thread.currentThread().getStackTrace()[4];

        // Only the part after the last dot is kept, so "a.b.Outer$Inner" becomes "Outer$Inner",
        // because splitting on dots does not separate inner classes.
        String className = targetElement.getClassName();
        String threadName = Thread.currentThread().getName();
        String[] classNames = className.split("\\.");
        if (classNames.length > 0) {
            className = classNames[classNames.length - 1];
        }

        String methodName = targetElement.getMethodName();
        // getFileName returns null when the frame has no source information, and the StringBuffer
        // then appends "null".
        String fileName = targetElement.getFileName();

        int lineNumber = targetElement.getLineNumber();

        StringBuffer log1 = new StringBuffer();
        log1.append("at ");
        // The result looks like "at [main:MainActivity.onCreate(MainActivity.java:42)] hello".
        log1.append("[").append(threadName).append(":").append(className).append(".").append(methodName).append("(").append(fileName).append(":").append(lineNumber).append(")").append("] ");
        log1.append(log);

        return log1.toString();
    }

    private static void logFromat(int priority, String tag, String msg) {
        if (!PRINTF_ALL) {
            printLog(priority, tag, msg);
        } else if (msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i = i + 4000) {
                int max = i + 4000;
                if (max < msg.length()) {
                    printLog(priority, tag, msg.substring(i, max));
                } else {
                    printLog(priority, tag, msg.substring(i, msg.length()));
                }
            }
        } else {
            printLog(priority, tag, msg);
        }

    }

    private static void printLog(int priority, String tag, String msg) {
        // A priority other than the five constants prints nothing.
        switch (priority) {
            case ERROR:
                Log.e(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case VERBOSE:
                Log.v(tag, msg);
                break;
        }

    }
}
