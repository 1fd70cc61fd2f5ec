/*
 * An OkHttp interceptor that re-wraps every response passing through it. LISTENER_MAP is one
 * static HashMap shared by every caller, keyed by url string. Callers put a listener in under a
 * url and take it out with removeListener.
 */
package privavo.com.android.vidlike.common.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps each response body in a ProgressResponseBody, which reports read progress to the listener
 * kept in LISTENER_MAP under the request url.
 */
public class ProgressInterceptor implements Interceptor {

    public static final Map<String, ProgressListener> LISTENER_MAP = new HashMap<>();

    public static void removeListener(String url) {
        LISTENER_MAP.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // A response without a body passes through unchanged.
        if (body == null) {
            return response;
        }
        // The key is the full request url string, query included, so a listener must be registered
        // under exactly that string.
        String url = request.url().toString();
        return response.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
