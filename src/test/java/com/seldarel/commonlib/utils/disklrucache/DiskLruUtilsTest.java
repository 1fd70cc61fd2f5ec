package com.seldarel.commonlib.utils.disklrucache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.seldarel.commonlib.utils.secure.SecureUtils;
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

    public static class BannerRequest extends BaseRequest implements OnRequestCache {
        public int page = 1;

        @Override
        public String getRequestCacheKey() {
            return "bannerlist";
        }
    }

    @Test
    public void storedStringsAreReadBackFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "disk_test");
        String key = SecureUtils.MD5("bannerlist");
        assertNull(DiskLruUtils.newInstance(dir, context).getCache(key));

        DiskLruUtils.newInstance(dir, context).putCache(key, "[{\"id\":1}]");
        assertEquals("[{\"id\":1}]", DiskLruUtils.newInstance(dir, context).getCache(key));
        assertEquals(1, dir.listFiles((d, name) -> name.startsWith(key)).length);
    }

    @Test
    public void cacheableRequestsAreAnsweredFromTheNetworkCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BannerRequest request = new BannerRequest();
        assertNull(DiskLruCacheManager.Companion.getCache(request, s -> s));

        File dir = DirManager.getNetWorkCacheDir(ModelApplication.Companion.getApplication().getApplication());
        DiskLruUtils.newInstance(dir, context).putCache(DiskLruCacheManager.Companion.getCacheKey(request), "cached");
        assertEquals(Integer.valueOf(6), DiskLruCacheManager.Companion.getCache(request, String::length).blockingFirst());

        // other fields give another key
        request.page = 2;
        assertNull(DiskLruCacheManager.Companion.getCache(request, s -> s));
        // requests that are not cacheable are never read from the cache
        assertNull(DiskLruCacheManager.Companion.getCache(new BaseRequest(), s -> s));
    }
}
