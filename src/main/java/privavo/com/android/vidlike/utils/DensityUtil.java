/*
 * Converts dp to whole pixels using a display density.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversion. The forms without a Context use the system display metrics.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        // Resources.getSystem() needs no Context, but it gives the system display metrics, not
        // those of the app's own resources.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
