/*
 * Hands Runnables either to a shared cached thread pool or to the main thread's Handler, with or
 * without a delay. Delayed background work waits on a small scheduled pool and is then passed on
 * to the cached pool, so the two scheduler threads only time the delay and never run the work
 * itself.
 */
package privavo.com.android.vidlike.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on a background pool or on the main thread.
 */
public class ThreadManager {

    private static final ExecutorService ASYNC_EXECUTOR = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService DELAY_EXECUTOR = Executors.newScheduledThreadPool(2);
    private static Handler uiHandler;

    /**
     * Created lazily under the class lock, so every caller shares one Handler bound to the main
     * Looper, whichever thread asks first.
     */
    public static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void executeOnAsyncThread(Runnable runnable) {
        ASYNC_EXECUTOR.execute(runnable);
    }

    public static void executeOnAsyncThreadDelay(final Runnable runnable, long delayMillis) {
        DELAY_EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                ASYNC_EXECUTOR.execute(runnable);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void executeOnMainThread(Runnable runnable) {
        getUiHandler().post(runnable);
    }

    public static void executeOnMainThreadDelay(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }
}
