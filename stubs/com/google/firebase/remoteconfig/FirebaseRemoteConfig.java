/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config <= 19.x), not
 * served by Maven. There is no Remote Config backend here: fetch() completes at once through
 * play-services-tasks with no new values, activateFetched() makes the fetched set active, and the
 * getters answer from the active values, then from the defaults (none are set by the app), then
 * with the library's static defaults ("" and false).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String DEFAULT_VALUE_FOR_STRING = "";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private boolean hasFetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * No server answers, so the fetched set stays as it is and the task succeeds at once.
     */
    public Task<Void> fetch() {
        synchronized (this) {
            hasFetched = true;
        }
        return Tasks.forResult(null);
    }

    /**
     * Returns true when a fetched set was made active, false when nothing was fetched since the
     * last activation.
     */
    public synchronized boolean activateFetched() {
        if (!hasFetched) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        hasFetched = false;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return DEFAULT_VALUE_FOR_STRING;
    }

    public synchronized boolean getBoolean(String key) {
        String value = getString(key);
        if (value == null) {
            return false;
        }
        String v = value.trim().toLowerCase();
        return "1".equals(v) || "true".equals(v) || "t".equals(v) || "yes".equals(v)
                || "y".equals(v) || "on".equals(v);
    }
}
