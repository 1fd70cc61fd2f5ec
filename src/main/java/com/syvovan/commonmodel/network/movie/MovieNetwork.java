/*
 * Network layer of the movie backend, kept in static fields. init stores the application and
 * listener and builds one OkHttp client and one Retrofit instance. create turns a backend
 * interface into calls through that Retrofit, and request runs such a call in the background and
 * hands its answer to a MovieBeanObserver on the main thread. init must run before create, which
 * otherwise throws; calling init again replaces the Retrofit used by later create calls.
 */
package com.syvovan.commonmodel.network.movie;

import android.app.Application;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit/OkHttp client of the movie/znqsy backend. The app starts it once with init; its
 * listener gives the base url and the headers sent with every request.
 */
public class MovieNetwork {

    /**
     * What the hosting app tells the network layer.
     */
    public interface Listener {
        String getBaseUrl();

        Map<String, String> getHeaders();
    }

    private static Application application;
    private static Listener listener;
    private static Retrofit retrofit;

    public static synchronized void init(Application app, Listener networkListener) {
        application = app;
        listener = networkListener;
        // Connecting waits up to 15 seconds; reading and writing wait up to 30 seconds each.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The listener is asked for headers on every request, through the static
                    // field. So a client built earlier still sends the current listener's headers,
                    // and changes to the map show up on the next request.
                    Map<String, String> headers = listener.getHeaders();
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            // Null values are skipped, and header() replaces any header of the
                            // same name that the request already had.
                            if (header.getValue() != null) {
                                builder.header(header.getKey(), header.getValue());
                            }
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        // The base url is read only once, here. Retrofit rejects a url whose path does not end
        // with '/'.
        retrofit = new Retrofit.Builder()
                .baseUrl(listener.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The Retrofit implementation of a backend interface.
     */
    public static <S> S create(Class<S> service) {
        if (retrofit == null) {
            throw new IllegalStateException("MovieNetwork.init has not been called");
        }
        return retrofit.create(service);
    }

    /**
     * Runs a backend call on the io scheduler and delivers its answer on the main thread to the
     * observer, which is kept in the given container so that its owner can cancel it.
     */
    public static <T> void request(CompositeDisposable compositeDisposable,
                                   Observable<MovieBaseResponse<T>> observable,
                                   MovieBeanObserver<T> observer) {
        if (compositeDisposable != null) {
            // The observer is added before subscribing, so clearing the container also cancels a
            // call still in flight. With a null container, the observer can only be cancelled
            // through itself.
            compositeDisposable.add(observer);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
