/*
 * Static wrapper over android.util.Log that prefixes each message with the calling thread, class,
 * method, file and line. It prints nothing unless DEBUG_ENABLE is set. Each public method checks
 * that flag, builds the prefix in createLog and passes it to logFromat. logFromat prints the
 * message whole, or in 4000-character pieces when PRINTF_ALL is true. printLog maps the level to
 * the matching Log call.
 */
package com.ly.ad.manage;

import android.util.Log;

public class Logger {

	private static final String TAG = "OverSeaLog_";

	/**
	 * False by default, which makes logFromat print each message in one piece.
	 */
	private static boolean PRINTF_ALL;

	/**
	 * These level values equal the android.util.Log priority numbers; printLog switches on them.
	 */
	private static final int VERBOSE = 2;

	private static final int INFO = 4;

	private static final int DEBUG = 3;

	private static final int WARN = 5;

	private static final int ERROR = 6;

	/**
	 * False by default, so every logging call does nothing until it is set to true.
	 */
	public static boolean DEBUG_ENABLE;

	private Logger() {
		/** cannot be instantiated **/
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void v(String msg) {
		if (DEBUG_ENABLE) {
			logFromat(VERBOSE, TAG, createLog(msg));
		}
	}

	public static void i(String msg) {
		if (DEBUG_ENABLE) {
			logFromat(INFO, TAG, createLog(msg));
		}
	}

	public static void d(String msg) {
		if (DEBUG_ENABLE) {
			logFromat(DEBUG, TAG, createLog(msg));
		}
	}

	public static void w(String msg) {
		if (DEBUG_ENABLE) {
			logFromat(WARN, TAG, createLog(msg));
		}
	}

	public static void e(String msg) {
		if (DEBUG_ENABLE) {
			logFromat(ERROR, TAG, createLog(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG_ENABLE) {
			logFromat(VERBOSE, tag, createLog(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG_ENABLE) {
			logFromat(INFO, tag, createLog(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG_ENABLE) {
			logFromat(DEBUG, tag, createLog(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG_ENABLE) {
			logFromat(WARN, tag, createLog(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG_ENABLE) {
			logFromat(ERROR, tag, createLog(msg));
		}
	}

	private static String createLog(String log) {

		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Index 4 skips the stack-reading frames, createLog and the public level method, landing
		// on the code that called Logger; adding one more wrapper layer would shift it.
		StackTraceElement caller = trace[4];

		String fullClassName = caller.getClassName();
		String threadName = Thread.currentThread().getName();

		// With no dot, lastIndexOf gives -1, so the substring starts at 0 and keeps the whole
		// name.
		String clazzName = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);

		String methodName = caller.getMethodName();
		String fileName = caller.getFileName();
		int lineNumber = caller.getLineNumber();

		StringBuffer buffer = new StringBuffer();
		buffer.append("at ");
		buffer.append("[");
		buffer.append(threadName).append(":").append(clazzName).append(".")
				.append(methodName);
		buffer.append("(").append(fileName).append(":").append(lineNumber)
				.append(")");
		buffer.append("] ");
		buffer.append(log);

		return buffer.toString();
	}

	private static void logFromat(int type, String tag, String msg) {
		if (!PRINTF_ALL) {
			printLog(type, tag, msg);
			return;
		}

		// A 9000-character message prints as 0–4000, 4000–8000 and 8000–9000; the last piece is
		// cut at total.
		int max_str_length = 4000;
		int start = 0;
		int end = max_str_length;
		int total = msg.length();

		if (total > max_str_length) {
			while (start < total) {
				if (end < total) {
					printLog(type, tag, msg.substring(start, end));
				} else {
					printLog(type, tag, msg.substring(start, total));
				}
				start += max_str_length;
				end += max_str_length;
			}
		} else {
			printLog(type, tag, msg);
		}
	}

	private static void printLog(int type, String tag, String msg) {
		switch (type) {
		case VERBOSE:
			Log.v(tag, msg);
			break;
		case DEBUG:
			Log.d(tag, msg);
			break;
		case INFO:
			Log.i(tag, msg);
			break;
		case WARN:
			Log.w(tag, msg);
			break;
		case ERROR:
			Log.e(tag, msg);
			break;
		// Any other type prints nothing.
		default:
			break;
		}
	}
}
