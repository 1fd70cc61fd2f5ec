/*
 * Declares Retrofit endpoints for background-music categories, track lists, hot search tags and a
 * download counter. Every call sends its map as a URL query string, even though the method is
 * POST.
 */
package privavo.com.android.vidlike.interfacer;

import privavo.com.android.vidlike.entity.BGMBean;
import privavo.com.android.vidlike.entity.HotTagBean;
import privavo.com.android.vidlike.entity.TitleCategoryBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface BGMRequestInterface {

    @POST("/downloader/music/type")
    Call<TitleCategoryBean> getBGMTitleList(@QueryMap HashMap<String, Object> params);

    @POST("/downloader/music/list")
    Call<BGMBean> getBGMListData(@QueryMap HashMap<String, Object> params);

    @POST("/downloader/music/tags/hots/list")
    Call<HotTagBean> getBgmHotKeywordListData(@QueryMap HashMap<String, Object> params);

    /**
     * The reply is read as a bare boolean.
     */
    @POST("/downloader/music/add/download_count")
    Call<Boolean> notifyDownloadNumber(@QueryMap HashMap<String, Object> params);
}
