/*
 * Reads the display width in pixels from the system resources, which need no Context.
 */
package privavo.com.android.vidlike.utils;

import android.content.res.Resources;

/**
 * Screen size helper.
 */
public class ScreenUtil {

    /**
     * Width of the screen in px.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
