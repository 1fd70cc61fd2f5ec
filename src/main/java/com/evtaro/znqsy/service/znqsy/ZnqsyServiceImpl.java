/*
 * Wraps each server endpoint in a method with the same shape. It builds a fresh client, then hands
 * the call to MovieNetwork.request together with the caller's disposable container and observer.
 * Any runtime exception thrown while building or starting the call is turned into an error
 * delivered to the same observer. Callers therefore see a single outcome path for both call
 * failures and setup failures. The class holds no state, so one instance can serve any number of
 * calls.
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
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.commonmodel.network.movie.MovieNetwork;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Calls of the watermark server: each runs in the background and answers the observer on the
 * main thread; the observer is kept in the caller's container so it can be cancelled.
 */
public class ZnqsyServiceImpl {

    /**
     * A new client is created on every call; anything MovieNetwork.create throws is caught by the
     * calling method.
     */
    private ZnqsyService service() {
        return MovieNetwork.create(ZnqsyService.class);
    }

    public void oAuthLogin(CompositeDisposable disposable, OAuthLoginRequest request, MovieBeanObserver<LoginUser> observer) {
        try {
            // Client creation and the start of the request are both inside the try, so a failure
            // in either goes to fail.
            MovieNetwork.request(disposable, service().oAuthLogin(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    public void getUinfo(CompositeDisposable disposable, GetUinfoRequest request, MovieBeanObserver<User> observer) {
        try {
            MovieNetwork.request(disposable, service().getUinfo(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    public void initdevcode(CompositeDisposable disposable, InitdevcodeRequest request, MovieBeanObserver<InitdevcodeBean> observer) {
        try {
            MovieNetwork.request(disposable, service().initdevcode(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    public void loadconf(CompositeDisposable disposable, LoadconfRequest request, MovieBeanObserver<LoadconfBean> observer) {
        try {
            MovieNetwork.request(disposable, service().loadconf(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    public void bannerlist(CompositeDisposable disposable, GetBannerListRequest request, MovieBeanObserver<List<BannerListBean>> observer) {
        try {
            MovieNetwork.request(disposable, service().bannerlist(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    /**
     * The reply carries no typed data; the observer learns success or failure through the wrapper
     * only.
     */
    public void checkpay(CompositeDisposable disposable, CheckPayRequest request, MovieBeanObserver<Object> observer) {
        try {
            MovieNetwork.request(disposable, service().checkpay(request), observer);
        } catch (RuntimeException e) {
            fail(observer, e);
        }
    }

    /**
     * A call that cannot even be made (network layer not started) ends in the observer's error
     * path like a failed one.
     */
    private static <T> void fail(MovieBeanObserver<T> observer, Throwable error) {
        // An error Observable calls the observer's onSubscribe and then onError at once, on the
        // calling thread. The observer is not added to the caller's disposable container on this
        // path.
        Observable.<MovieBaseResponse<T>>error(error).subscribe(observer);
    }
}
