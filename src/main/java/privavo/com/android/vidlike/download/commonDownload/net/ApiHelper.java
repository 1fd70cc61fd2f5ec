/*
 * A lazy singleton holding one OkHttpClient (30 s connect, 60 s read timeout) and the last
 * Retrofit built on it. buildRetrofit must come first, because createService reads mRetrofit,
 * which is null until then. Each build replaces the Retrofit, so services use the most recent base
 * url.
 */
package privavo.com.android.vidlike.download.commonDownload.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit of the generic file downloader: buildRetrofit(baseUrl) then
 * createService(ApiInterface.class).
 */
public class ApiHelper {
    /**
     * volatile, together with the second null check inside the lock, gives a single instance
     * across threads.
     */
    private static volatile ApiHelper mInstance;
    private final OkHttpClient mClient;
    private Retrofit mRetrofit;

    private ApiHelper() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static ApiHelper getInstance() {
        if (mInstance == null) {
            synchronized (ApiHelper.class) {
                if (mInstance == null) {
                    mInstance = new ApiHelper();
                }
            }
        }
        return mInstance;
    }

    public ApiHelper buildRetrofit(String baseUrl) {
        // Retrofit rejects a base url whose path does not end in "/". No converter factory is
        // added, so only Retrofit's built-in body types are available.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mClient)
                .build();
        return this;
    }

    public <T> T createService(Class<T> serviceClass) {
        return mRetrofit.create(serviceClass);
    }
}
