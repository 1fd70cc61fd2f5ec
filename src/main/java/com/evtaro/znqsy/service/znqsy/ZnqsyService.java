/*
 * Retrofit description of the server's endpoints. Each method posts its request object as the body
 * to a path relative to the base address. Each returns an RxJava Observable that emits the
 * server's wrapped reply once it is subscribed. MovieNetwork.create in ZnqsyServiceImpl turns the
 * interface into a working client.
 */
package com.evtaro.znqsy.service.znqsy;

import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.InitdevcodeRequest;
import com.evtaro.znqsy.service.znqsy.request.LoadconfRequest;
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.service.znqsy.response.InitdevcodeBean;
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.syvovan.commonmodel.model.LoginUser;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Endpoints of the watermark server (BuildConfig.URL).
 */
public interface ZnqsyService {

    @POST("user/oauthlogin")
    Observable<MovieBaseResponse<LoginUser>> oAuthLogin(@Body OAuthLoginRequest request);

    @POST("user/uinfo")
    Observable<MovieBaseResponse<User>> getUinfo(@Body GetUinfoRequest request);

    @POST("device/initdevcode")
    Observable<MovieBaseResponse<InitdevcodeBean>> initdevcode(@Body InitdevcodeRequest request);

    @POST("config/loadconf")
    Observable<MovieBaseResponse<LoadconfBean>> loadconf(@Body LoadconfRequest request);

    /**
     * Declared with Object data, so no specific payload type is parsed for this reply.
     */
    @POST("pay/checkpay")
    Observable<MovieBaseResponse<Object>> checkpay(@Body CheckPayRequest request);

    /**
     * The data part is a list with one element per banner page.
     */
    @POST("banner/list")
    Observable<MovieBaseResponse<List<BannerListBean>>> bannerlist(@Body GetBannerListRequest request);
}
