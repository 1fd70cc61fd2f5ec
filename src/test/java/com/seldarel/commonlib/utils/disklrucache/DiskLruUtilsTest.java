/*
 * Checks that DiskLruCacheManager serves a cacheable request from the disk cache. The test writes
 * a string straight into the Glide DiskLruCache in the network cache folder under the manager's
 * own key for the request. It then reads it back through getCache with a transform. It also shows
 * that a change in a request field gives a miss, and that a request that does not implement
 * OnRequestCache is never read from the cache.
 */
package com.seldarel.commonlib.utils.disklrucache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.dir.DirManager;
import com.syvovan.commonmodel.network.cache.DiskLruCacheManager;
import com.syvovan.map.network.OnRequestCache;
import com.syvovan.network.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskLruUtilsTest {

    /**
     * The cache key is fixed at "bannerlist", yet changing page still gives a miss below, so the
     * key depends on the request's fields as well.
     */
    public static class BannerRequest extends BaseRequest implements OnRequestCache {
        public int page = 1;

        @Override
        public String getRequestCacheKey() {
            return "bannerlist";
        }
    }

    @Test
    public void cacheableRequestsAreAnsweredFromTheNetworkCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BannerRequest request = new BannerRequest();
        // an earlier answer left in the network cache, in the cache's own format
        File dir = DirManager.getNetWorkCacheDir(ModelApplication.Companion.getApplication().getApplication());
        // The cache is opened with the app's version code, one value per entry and
        // DiskLruUtils.MAX_SIZE.
        DiskLruCache cache = DiskLruCache.open(dir, AppInfoUtils.getVersionCode(context), 1, DiskLruUtils.MAX_SIZE);
        DiskLruCache.Editor editor = cache.edit(DiskLruCacheManager.Companion.getCacheKey(request));
        editor.set(0, "cached");
        // commit() makes the entry readable, and close() releases the cache before the manager
        // opens it.
        editor.commit();
        cache.close();

        // The transform maps the stored "cached" to its length, 6; blockingFirst waits for the
        // first value emitted.
        assertEquals(Integer.valueOf(6), DiskLruCacheManager.Companion.getCache(request, String::length).blockingFirst());

        // other fields give another key
        request.page = 2;
        // With page 2 the computed key has no entry, so the lookup returns null.
        assertNull(DiskLruCacheManager.Companion.getCache(request, s -> s));
        // requests that are not cacheable are never read from the cache
        assertNull(DiskLruCacheManager.Companion.getCache(new BaseRequest(), s -> s));
    }
}
