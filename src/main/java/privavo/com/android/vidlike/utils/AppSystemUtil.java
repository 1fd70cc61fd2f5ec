/*
 * Static check of whether a context can still host windows, looking only at Activity state.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.content.Context;

/**
 * System helpers for the app's own screens.
 */
public class AppSystemUtil {

    /**
     * Whether the context can still be used for windows: false for null and for an activity that
     * is finishing or destroyed. Other contexts (application, service) count as existing.
     */
    public static boolean isContextExisted(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isFinishing turns true once finish() is called and isDestroyed only after onDestroy,
            // so checking both covers the whole shutdown.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
