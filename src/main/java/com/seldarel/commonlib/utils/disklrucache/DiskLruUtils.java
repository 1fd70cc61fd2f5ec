/*
 * newInstance opens or reuses the DiskLruCache for a folder and wraps it. Caches are keyed by the
 * folder's absolute path in a static map guarded by that map's lock. getCache reads the first
 * value of an entry as a string.
 */
package com.seldarel.commonlib.utils.disklrucache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache of strings in one folder, read by the network layer (least recently used entries go first once the folder
 * holds more than {@link #MAX_SIZE} bytes). The cache of a folder is opened once and shared by
 * every DiskLruUtils of that folder; a new app version starts with an empty cache.
 * Keys must be 1 to 120 characters of a-z, 0-9, '_' or '-' (an MD5 hex string fits).
 */
public class DiskLruUtils {

    public static final long MAX_SIZE = 10 * 1024 * 1024;

    /**
     * Shared by all instances. An entry whose cache was closed is reopened on the next
     * newInstance.
     */
    private static final Map<String, DiskLruCache> CACHES = new HashMap<>();

    private final DiskLruCache diskLruCache;

    private DiskLruUtils(DiskLruCache diskLruCache) {
        this.diskLruCache = diskLruCache;
    }

    public static DiskLruUtils newInstance(File dir, Context context) throws IOException {
        synchronized (CACHES) {
            String path = dir.getAbsolutePath();
            DiskLruCache cache = CACHES.get(path);
            if (cache == null || cache.isClosed()) {
                // The app's versionCode is the cache version, and each entry stores one value
                // (valueCount 1), which is why getCache reads index 0.
                cache = DiskLruCache.open(dir, AppInfoUtils.getVersionCode(context), 1, MAX_SIZE);
                CACHES.put(path, cache);
            }
            return new DiskLruUtils(cache);
        }
    }

    /**
     * The string stored under the key, null when there is none.
     */
    public String getCache(String key) throws IOException {
        // get returns null when nothing readable is stored under the key.
        DiskLruCache.Value value = diskLruCache.get(key);
        return value == null ? null : value.getString(0);
    }
}
