/*
 * Contract for requests whose answers may be kept on disk, keyed by the string it returns.
 */
package com.syvovan.map.network;

/**
 * A request whose answer may be kept in the disk cache. The key names the kind of request; the
 * request's own fields complete it (see DiskLruCacheManager.getCacheKey).
 */
public interface OnRequestCache {

    String getRequestCacheKey();
}
