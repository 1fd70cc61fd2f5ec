/*
 * Declares Retrofit endpoints for configuration, supported browser pages, video and agent
 * downloads, user registration and lookup, sharing, template usage counts, feedback, ads and
 * reports. Each method returns a Call that does nothing until the caller enqueues or executes it.
 * Paths have no leading slash, so they resolve relative to BASE_URL's path.
 */
package privavo.com.android.vidlike.interfacer;

import privavo.com.android.vidlike.entity.ads.AdsResultBean;
import privavo.com.android.vidlike.result.ResultAgentDownload;
import privavo.com.android.vidlike.result.ResultAgentDownloadUrl;
import privavo.com.android.vidlike.result.ResultConfigure;
import privavo.com.android.vidlike.result.ResultDownload;
import privavo.com.android.vidlike.result.ResultEntity;
import privavo.com.android.vidlike.result.ResultRegister;
import privavo.com.android.vidlike.result.ResultSupportedPage;
import privavo.com.android.vidlike.result.ResultUserInfo;
import privavo.com.android.vidlike.result.ResultVideo;
import privavo.com.android.vidlike.utils.NetUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IRequest {

    /**
     * This is computed once, when the interface is first initialized, so later changes in what
     * NetUtil.getBaseUrl returns are not seen here.
     */
    String BASE_URL = NetUtil.getBaseUrl();

    /**
     * Connection: close asks the server to drop the connection after the reply, instead of keeping
     * it for reuse.
     */
    @GET("downloader/configure/list")
    @Headers("Connection: close")
    Call<ResultConfigure> getConfigure();


    @POST("downloader/configure/getBrowserSupportedPages")
    Call<ResultSupportedPage> getBrowserSupportedPages();


    /**
     * The map entries go in a form-encoded body, unlike the other parameterized POSTs here, which
     * put their map in the URL query.
     */
    @FormUrlEncoded
    @Headers("Connection: close")
    @POST("downloader/download/add")
    Call<ResultDownload> getDownload(@FieldMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/download/agentDownload")
    Call<ResultAgentDownload> getAgentDownload(@QueryMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/download/getAgentDownloadUrl")
    Call<ResultAgentDownloadUrl> getAgentDownloadUrl(@QueryMap HashMap<String, String> params);

    @POST("downloader/download/addByBrowser")
    Call<ResultVideo> addByBrowser(@QueryMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/user/init")
    Call<ResultRegister> userRegister(@QueryMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/user/loadByToken")
    Call<ResultUserInfo> getUserInfo(@QueryMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/share/add")
    Call<ResultEntity> addShare(@QueryMap HashMap<String, String> params);

    @POST("downloader/ae_template/add/my_make")
    @Headers("Connection: close")
    Call<ResultEntity> addAeTempMakeCount(@QueryMap HashMap<String, String> params);

    @Headers("Connection: close")
    @POST("downloader/feedback/add")
    Call<ResultEntity> addFeedback(@QueryMap HashMap<String, String> params);

    /**
     * Object values are turned into strings by Retrofit's string converter, which uses toString by
     * default.
     */
    @POST("downloader/ads/list")
    Call<AdsResultBean> getAdsConfigData(@QueryMap HashMap<String, Object> params);

    @POST("downloader/report/add")
    Call<ResultEntity> addTousu(@QueryMap HashMap<String, String> params);

}
