/*
 * OkHttp interceptor that, when enabled at construction, adds Country-Code, Language and Version
 * headers taken from the application's UserProfile, then logs the URL, those headers and the
 * round-trip time through LogPool. intercept builds the request through getRequest, which returns
 * the unchanged request when no profile was captured or rebuilding fails.
 */
package oversea.com.android.app.core.http.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.http.entry.UserProfile;
import oversea.com.android.app.core.log.LogPool;

/**
 * 添加通用请求头
 */

public class NetStatusInterceptor implements Interceptor {
    private final String TAG = "NetInterceptor";

    private boolean applyHeader = false;
    private UserProfile userProfile;

    /**
     * The profile is looked up once here; with applyHeader false it stays null and getRequest
     * passes every request through untouched.
     */
    public NetStatusInterceptor(boolean applyHeader) {
        this.applyHeader = applyHeader;

        LogPool.e(TAG, "setApplyHeaders:" + this.applyHeader);
        if(this.applyHeader){
            this.userProfile = CoreApplication.getInstance().getUserProfile();
        }else{
            this.userProfile = null;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Timing starts before header building, so TookMS covers getRequest plus chain.proceed.
        long startTime = System.nanoTime();
        Request request = getRequest(chain);
        LogPool.e(TAG, "URL:" + request.url());
        // These header values are read from the request after getRequest, so they log as null when
        // no profile was captured and the caller set none.
        LogPool.e(TAG, "Country-Code:" + request.header("Country-Code"));
        LogPool.e(TAG, "Language:" + request.header("Language"));
        LogPool.e(TAG, "Version:" + request.header("Version"));
        Response response = chain.proceed(request);

        LogPool.e(TAG, "TookMS:" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime));
        return response;
    }

    private synchronized Request getRequest(Chain chain)throws IOException{
        Request request = chain.request();

        try {
            if(userProfile != null){
                RequestBody requestBody = request.body();
                String method = request.method();
                // addHeader appends, so a request that already has one of these headers will carry
                // it twice; appending "" turns null profile values into the text "null".
                Request.Builder requestBuilder = request.newBuilder()
                        .addHeader("Country-Code",userProfile.getCountryCode() + "")
                        .addHeader("Language",userProfile.getLanguage() + "")
                        .addHeader("Version", userProfile.getVersion() + "");
                requestBuilder.method(method,requestBody);

                request = requestBuilder.build();
            }
        }catch (Exception e){
            // Any failure while rebuilding falls back to the original request from the chain.
            request = chain.request();
        }

        return request;
    }
}
