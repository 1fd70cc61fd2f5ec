/*
 * Lifecycle callback that tracks every activity of the process in one static list, which all
 * instances share. Once it is registered with the Application, each creation adds an activity and
 * each destruction removes it, so the list stays in creation order.
 */
package com.syvovan.commonmodel.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of living activities: an activity is pushed when created and removed when
 * destroyed.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Both callbacks lock on this list so that an addition and a removal never interleave.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // Removing an activity that was never recorded finds nothing and leaves the list
            // unchanged.
            activities.remove(activity);
        }
    }
}
