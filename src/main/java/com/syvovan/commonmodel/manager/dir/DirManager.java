/*
 * Gives the folder for the disk cache of network answers under the app's cache directory, creating
 * it on first use.
 */
package com.syvovan.commonmodel.manager.dir;

import android.content.Context;

import java.io.File;

/**
 * Folders of the model library inside the app's own storage.
 */
public class DirManager {

    /**
     * Name of the sub-folder inside Context.getCacheDir().
     */
    private static final String NETWORK_CACHE_DIR = "network_cache";

    /**
     * Folder of the disk cache of network answers (created when missing).
     */
    public static File getNetWorkCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), NETWORK_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
