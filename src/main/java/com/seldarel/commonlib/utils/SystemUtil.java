/*
 * getDeviceCodePath only builds the path string under the root of external storage. It neither
 * creates the folder nor checks that storage is mounted.
 */
package com.seldarel.commonlib.utils;

import android.os.Environment;

import java.io.File;

/**
 * Device-wide paths.
 */
public class SystemUtil {

    /**
     * The file that keeps the device code the backend gave this device. It lies in shared storage
     * so that the code outlives a reinstall of the app.
     */
    public static String getDeviceCodePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + ".znqsy" + File.separator + "devcode";
    }
}
