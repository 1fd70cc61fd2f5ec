/*
 * Sorts each answer of a backend call into success or business error by its code, and reports when
 * the call ends. All three hooks default to doing nothing, so subclasses override only the ones
 * they need.
 */
package com.syvovan.commonmodel.network.movie;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a backend call. An answer with a success code goes to onBusinessSuccess with its
 * data, any other answer to onBizError. onCompleted(true) follows a finished call,
 * onCompleted(false) a failed one (network error, bad answer).
 */
public abstract class MovieBeanObserver<T> extends DisposableObserver<MovieBaseResponse<T>> {

    @Override
    public void onNext(MovieBaseResponse<T> response) {
        // A null answer also goes to onBizError, so that hook must accept null.
        if (response != null && response.isSuccess()) {
            onBusinessSuccess(response, response.getData());
        } else {
            onBizError(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Rx ends a call with either onError or onComplete, so onCompleted runs once per call.
        e.printStackTrace();
        onCompleted(false);
    }

    @Override
    public void onComplete() {
        onCompleted(true);
    }

    public void onBusinessSuccess(MovieBaseResponse<T> response, T data) {
    }

    public void onBizError(MovieBaseResponse<T> response) {
    }

    public void onCompleted(boolean success) {
    }
}
