/*
 * Two standalone lookups: a dp-to-pixel conversion from the display density, and the app's own
 * versionCode from the package manager.
 */
package com.seldarel.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app and the screen.
 */
public class AppInfoUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The versionCode of the installed app, 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
