/*
 * Posts work to the main thread after a delay, through one main-looper Handler made when the class
 * loads, so it can be called from any thread.
 */
package com.zk.libthirdsdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadManager {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void executeOnMainThreadDelay(Runnable runnable, long delayMillis) {
        // Even a delay of 0 runs the work later, never during this call.
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }
}
