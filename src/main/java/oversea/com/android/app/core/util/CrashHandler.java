/*
 * Process-wide uncaught-exception handler that writes the crash and its stack trace through
 * LogPool.print, which ignores DEBUG, then passes the crash on to whichever handler was the
 * default before init.
 */
package oversea.com.android.app.core.util;

import android.content.Context;

import oversea.com.android.app.core.log.LogPool;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    //系统默认的UncaughtException处理类
    private static Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    private static class SingleOnHolder{
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return SingleOnHolder.INSTANCE;
    }

    private CrashHandler() {

    }

    /**
     * Call once: a second call would record this handler itself as the previous default.
     */
    public void init(Context context) {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将CrashHandler设置为UncaughtException处理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogPool.print(TAG, "Crash:", e);
        // If no default handler existed before init, the crash is only logged.
        if (mDefaultCrashHandler != null) {
            //交给系统处理
            mDefaultCrashHandler.uncaughtException(t, e);
        }
    }


}
