/*
 * Declares Retrofit endpoints for a media content service: news, videos, cricket matches and
 * schedules, horoscopes, promoted items, plus a game list. Each returns an RxJava Flowable, so the
 * Retrofit instance needs an RxJava call adapter. Several methods come in two forms, one with
 * named query parameters and one taking a caller-built map. Some paths carry fixed query values,
 * and the supplied values are appended after them.
 */
package privavo.com.android.vidlike.interfacer;

import privavo.com.android.vidlike.entity.celltick.CTContentList;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.entity.celltick.CTGameResult;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeList;
import privavo.com.android.vidlike.entity.celltick.CTPromoteList;
import privavo.com.android.vidlike.entity.celltick.CTVideoList;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CelltickInterface {

    /**
     * Interface fields are implicitly public static final, so these are constants shared by every
     * caller.
     */
    String KEY = "YOUR_CELLTICK_API_KEY";
    String PUBLISH_ID = "YOUR_CELLTICK_PUBLISHER_ID";

    @GET("mediaApi/v1.0/content")
    Flowable<CTContentList> search(@Query("publisherId") String publisherId,
                                   @Query("key") String key,
                                   @Query("language") String language,
                                   @Query("countryCode") String countryCode,
                                   @Query("userId") String userId,
                                   @Query("topic") String topic,
                                   @Query("limit") String limit,
                                   @Query("offset") String offset);


    @GET("mediaApi/v1.0/content?tag=epcwc")
    Flowable<CTContentList> cricketNews(@Query("publisherId") String publisherId,
                                        @Query("key") String key,
                                        @Query("language") String language,
                                        @Query("countryCode") String countryCode,
                                        @Query("userId") String userId,
                                        @Query("limit") String limit,
                                        @Query("offset") String offset);


    /**
     * This has the same name as the method above, and Java picks the overload by argument type.
     * With this form the caller supplies every query key itself, and no tag is fixed.
     */
    @GET("mediaApi/v1.0/content")
    Flowable<CTContentList> cricketNews(@QueryMap Map<String,String> map);

    /**
     * retOrigUrl=true is always sent, and the map entries are added beside it.
     */
    @GET("mediaApi/v1.0/video?retOrigUrl=true")
    Flowable<CTVideoList> video(@QueryMap Map<String,String> map);

    @GET("mediaApi/v1.0/video?retOrigUrl=true&tag=sport")
    Flowable<CTVideoList> cricketVideo(@QueryMap Map<String,String> map);

    /**
     * Unlike the map overload, this form does not fix tag=sport and takes a category value
     * instead.
     */
    @GET("mediaApi/v1.0/video?retOrigUrl=true")
    Flowable<CTVideoList> cricketVideo(@Query("publisherId") String publisherId,
                                       @Query("key") String key,
                                       @Query("language") String language,
                                       @Query("countryCode") String countryCode,
                                       @Query("userId") String userId,
                                       @Query("category") String category,
                                       @Query("limit") String limit,
                                       @Query("offset") String offset);

    /**
     * An absolute URL overrides the Retrofit base URL, so this call goes to the sport host
     * whatever base is configured.
     */
    @GET("https://sportapi.celltick.com/mediaApi/v1.0/sport/cricket")
    Flowable<CTCricketMatchList> cricket(@Query("publisherId") String publisherId,
                                         @Query("key") String key,
                                         @Query("userId") String userId,
                                         @Query("competitions") String competitions,
                                         @Query("startDate") String startDate,
                                         @Query("endDate") String endDate,
                                         @Query("limit") String limit,
                                         @Query("offset") String offset);

    @GET("https://sportapi.celltick.com/mediaApi/v1.0/sport/cricket")
    Flowable<CTCricketMatchList> cricketSchedule(@QueryMap Map<String,String> map);


    /**
     * The horoscope argument is substituted into the path segment and URL-encoded, and the map
     * adds the query values.
     */
    @GET("mediaApi/v1.0/mid/horoscope/{horoscope}")
    Flowable<CTHoroscopeList> horoscope(@Path("horoscope") String path, @QueryMap Map<String,String> map);

    @GET("mediaApi/v1.0/mid/horoscope")
    Flowable<CTHoroscopeList> horoscope(@QueryMap Map<String,String> map);


    /**
     * The leading slash resolves this path against the host root and drops any path in the base
     * URL, unlike the relative paths above.
     */
    @GET("/mediaApi/v1.0/mid/promoted")
    Flowable<CTPromoteList> promoted(@QueryMap Map<String,String> map);


    /**
     * This is a form-encoded POST, so both values go in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("downloader/game/list")
    Flowable<CTGameResult> game(@Field("pageIndex") String pageIndex,
                            @Field("sizePerPage") String sizePerPage);

}
