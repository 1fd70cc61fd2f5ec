/*
 * Builds a Retrofit client with 10-second connect, read and write timeouts, the logging
 * CommonInterceptor, Gson conversion and RxJava2 call adapters, and hands out API proxies from it.
 */
package privavo.com.android.vidlike.common.http;

import privavo.com.android.vidlike.interfacer.IRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description：重新封装 retrofit
 */
public class RetrofitUtils {



    public static <T> T getInstance(Class<T> cla) {
        // Built lazily on the first getInstance call with IRequest.BASE_URL; later calls reuse it
        // and create a fresh proxy for the requested interface.
        if (mRetrofit == null) {
            mRetrofit = initRetrofit(IRequest.BASE_URL);
        }

        return mRetrofit.create(cla);
    }


    /**
     * Used with TimeUnit.MILLISECONDS, so each timeout is 10000 milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 10000;

    private static Retrofit mRetrofit;

    public static synchronized Retrofit initRetrofit(String baseUrl) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new CommonInterceptor());
        // A new instance on every call; it is returned, not stored, so only getInstance fills the
        // shared field.
        Retrofit mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();

        return mRetrofit;
    }



}
