/*
 * Logs each request's URL, method and body object, then the elapsed time, response headers and
 * response body text to standard output, and passes the response on unchanged.
 */
package privavo.com.android.vidlike.common.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络拦截器
 */

public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // 请求信息；新建的 builder 未被使用，原请求不变
        Request.Builder builder = request.newBuilder();
        builder.addHeader("Cookie", "aaaa");
        println("url:" + request.url());
        println("method:" + request.method());
        println("request-body:" + request.body());


        // 响应信息
        long time1 = System.nanoTime();//请求发起的时间
        Response response;
        // A failure from the chain is rethrown as is, so callers see the original exception.
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }

        long time2 = System.nanoTime();//收到响应的时间
        // Elapsed nanoseconds become whole milliseconds: 1,500,000,000 ns logs 1500ms.
        long spendMills = TimeUnit.NANOSECONDS.toMillis(time2 - time1);
        println("耗时:" + spendMills + "ms");
        println("headers==========");
        String headers = response.headers().toString();
        println(headers);

        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Buffers the entire body, then reads a clone of the buffer so the bytes stay
            // available for whoever consumes the response later; the text is always decoded as
            // UTF-8 whatever the Content-Type says.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Buffer cloneBuffer = buffer.clone();
            Charset charset = Charset.forName("UTF-8");
            String json = cloneBuffer.readString(charset);
            println("response:" + json);
        }

        return response;
    }

    private static void println(String x) {
        System.out.println(x);
    }

}
