/*
 * Tracks three permission states, storage, phone state and draw-over-other-apps, by caching
 * booleans in PrefUtil. checkPermissions reads only the cached values and requests storage or
 * opens PermissionActivity when they are false. updatePermissions queries the system and rewrites
 * the cache, so the cache is as current as its last call. Phone state always counts as granted,
 * and requesting it does nothing.
 */
package privavo.com.android.vidlike.utils;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import privavo.com.android.vidlike.activity.PermissionActivity;

import oversea.com.android.app.core.log.LogPool;

public class PermissionHelper {

    /**
     * 判断三个权限。
     */
    public static void checkPermissions(Activity activity) {
        //如果是刚安装，默认权限均未授予，判断
        if (!hasReadStoragePermission(activity)){
            // The request is asynchronous; the user's answer goes to the activity's permission
            // callback with request code 2, not back here.
            requestWriteStoratePermission(activity);
        }
        if (!hasPhoneStatePermission(activity)){
            requestPhoneStatePermission(activity);
        }
        //直接跳转到权限页
        if (!hasCanDrawOverlays(activity)) {
            // The calling activity is finished right after PermissionActivity starts, even if a
            // storage request was just issued from it.
            activity.startActivity(new Intent(activity, PermissionActivity.class));
            activity.finish();
        }
    }
    /**
     * checkPhoneStatePermission returns true without touching the preferences, so only the storage
     * and overlay flags are refreshed here.
     */
    public static void updatePermissions(Activity activity) {
        checkReadStoragePermission(activity);
        checkPhoneStatePermission(activity);
        checkCanDrawOverlaysPer(activity);
    }

    private static void requestWriteStoratePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, 2);
    }

    public static boolean hasPhoneStatePermission(Activity activity) {
        return PrefUtil.getBoolean(activity, PrefUtil.KEY_PERMISSION_PHONE_STATE);
    }

    public static boolean hasReadStoragePermission(Activity activity) {
        return PrefUtil.getBoolean(activity, PrefUtil.KEY_PERMISSION_WRITE_STORAGE);
    }

    public static boolean hasCanDrawOverlays(Activity activity) {
        // On the first call the marker is saved as true and the system is asked directly, which
        // also caches the overlay flag. Every later call returns that cached flag without asking
        // the system.
        boolean firstRequest = PrefUtil.getBoolean(activity, PrefUtil.KEY_PERMISSION_FLOAT_FIRST);
        if (!firstRequest){
            PrefUtil.saveBoolean(activity, PrefUtil.KEY_PERMISSION_FLOAT_FIRST, true);
            return checkCanDrawOverlaysPer(activity);
        } else {
            return PrefUtil.getBoolean(activity, PrefUtil.KEY_PERMISSION_FLOAT);
        }
    }

    public static boolean checkReadStoragePermission(Activity activity) {
        boolean rtn = true;
        // Below API 23 there are no runtime permissions, so rtn stays true and true is cached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // ORing the two results gives PERMISSION_GRANTED (0) only when both are 0, because a
            // denial is -1, whose bits are all set.
            int hasReadStoragePer = ActivityCompat.checkSelfPermission(activity, READ_EXTERNAL_STORAGE) | ActivityCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            LogPool.e("permission hasReadStoragePer:"+hasReadStoragePer);
            rtn = hasReadStoragePer == PackageManager.PERMISSION_GRANTED;
        }
        // The result is cached under the key that hasReadStoragePermission reads.
        PrefUtil.saveBoolean(activity, PrefUtil.KEY_PERMISSION_WRITE_STORAGE, rtn);
        return rtn;
    }

    public static boolean checkCanDrawOverlaysPer(Activity activity) {
        boolean hasPer = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Below API 23 hasPer stays true, since no overlay permission check exists there.
            hasPer = Settings.canDrawOverlays(activity);
        }
        LogPool.d("OverSeaLog_", "permission CanDrawOverlaysPer:"+hasPer);
        PrefUtil.saveBoolean(activity, PrefUtil.KEY_PERMISSION_FLOAT, hasPer);
        return hasPer;
    }

    /**
     * Checks if the app has permission to write to device storage
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        String[] PERMISSIONS_STORAGE = {
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
        };

        try {
            // Only the write permission is checked, but both are requested. Request code 1 differs
            // from the 2 used in requestWriteStoratePermission, so the callback can tell the two
            // requests apart.
            int permission = ActivityCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        1
                );
            }
        } catch (Throwable t) {
            // Any failure, including an Error, is printed and the method returns without
            // requesting.
            t.printStackTrace();
        }
    }

    // 电话权限始终视为已授予
    public static boolean checkPhoneStatePermission(Context context) {
        return true;
    }

    // 目前不申请电话权限
    private static void requestPhoneStatePermission(Activity activity) {}

}
