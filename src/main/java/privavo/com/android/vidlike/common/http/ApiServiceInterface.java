/*
 * Declares the Retrofit calls for image lists, hot tags and view counting; each sends its
 * parameters as URL query entries from the map, not in a body.
 */
package privavo.com.android.vidlike.common.http;

import privavo.com.android.vidlike.entity.GifImageBean;
import privavo.com.android.vidlike.entity.GifVisitTimes;
import privavo.com.android.vidlike.entity.HotTagBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description：api 请求管理接口
 */
public interface ApiServiceInterface {

    /**
     * 按类型获取GIF列表的接口
     */

    @POST("downloader/image/list")
    Call<GifImageBean> getGifListByType(@QueryMap HashMap<String, Object> params);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @POST("/downloader/image/tags/hots/list")
    Call<HotTagBean> getGifTagData(@QueryMap HashMap<String, Object> params);


    @POST("downloader/image/add/view_count")
    Call<GifVisitTimes> getGifVisitTimes(@QueryMap HashMap<String, Object> params);


}
