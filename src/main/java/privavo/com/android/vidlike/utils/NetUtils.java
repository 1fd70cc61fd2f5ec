/*
 * Holds one lazily created OkHttp client for the whole process and sends form posts through it.
 * getInstance builds the instance on first use; postDataAsynToNet turns a map into a form body and
 * enqueues the call, handing the outcome to the caller's MyNetCall on OkHttp's worker thread.
 */
package privavo.com.android.vidlike.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared OkHttp client of the app's server calls.
 */
public class NetUtils {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built client to
     * other threads; the second null check inside the lock stops two racing threads from building
     * two clients.
     */
    private static volatile NetUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    /**
     * Callback of postDataAsynToNet, run on OkHttp's thread.
     */
    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }

    private NetUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static NetUtils getInstance() {
        if (mInstance == null) {
            synchronized (NetUtils.class) {
                if (mInstance == null) {
                    mInstance = new NetUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Posts the parameters as a form body. Null values are left out.
     */
    public void postDataAsynToNet(String url, HashMap<String, String> params, final MyNetCall myNetCall) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // An invalid url makes OkHttp throw here, on the caller's thread, before anything is
        // enqueued; a null or empty map yields an empty form body.
        Request request = new Request.Builder().url(url).post(body.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response reaches the callback still open; its implementation reads the body
                // and closes it, since OkHttp needs every response closed.
                myNetCall.success(call, response);
            }
        });
    }
}
