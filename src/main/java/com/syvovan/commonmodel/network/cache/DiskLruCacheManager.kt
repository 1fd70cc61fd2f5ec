/*
 * Serves cached network responses. For requests that implement OnRequestCache, it reads a string
 * from a DiskLruUtils store in the network cache directory. When that string is non-empty, it is
 * emitted through an Observable mapped by the caller's deal function. Requests without cache
 * support, or with nothing cached, yield null, so the caller must go to the network itself.
 */
package com.syvovan.commonmodel.network.cache

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.map.network.OnRequestCache
import com.syvovan.network.BaseRequest
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.disklrucache.DiskLruUtils
import com.seldarel.commonlib.utils.secure.SecureUtils
import io.reactivex.Observable
import java.io.IOException

class DiskLruCacheManager {
    companion object {
        @Throws(IOException::class)
        fun <T> getCache(requestData: BaseRequest, deal: (String) -> T): Observable<T>? {
            if (requestData is OnRequestCache) {
                val cache =
                    DiskLruUtils.newInstance(
                        DirManager.getNetWorkCacheDir(ModelApplication.application.application),
                        ModelApplication.application.application
                    )
                        .getCache(getCacheKey(requestData))
                if (!TextUtils.isEmpty(cache)) {
                    return Observable.just(cache).map { str->


                        deal(str)
                    }
                } else {
                    return null
                }
            }
            return null
        }

        /**
         * The key is the MD5 of the app version code, requestCacheKey and the request's JSON, so a
         * new app version or any changed serialized field misses old entries.
         */
        fun getCacheKey(onRequestCache: OnRequestCache): String {
            return SecureUtils.MD5(
                AppInfoUtils.getVersionCode(ModelApplication.application.application)
                    .toString() + "_" +
                        onRequestCache.requestCacheKey + "_" + JSON.toJSONString(onRequestCache)
            )
        }

    }
}
