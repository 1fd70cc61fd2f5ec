/*
 * Supplies a session token as a Flowable that emits at most one non-empty string. It tries three
 * sources in order: the in-memory cached value, the value stored in preferences, and a second
 * preference read five seconds after starting a user registration call. Because concat subscribes
 * its sources one at a time and firstElement cancels after the first item that passes the
 * empty-string filter, later sources run only when earlier ones yield nothing.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;

import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.common.CommonApiUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;

public class TokenUtils {
    /**
     * Cached token shared by all callers. It is volatile because the post-registration read runs
     * after delay, which by default emits on RxJava's computation scheduler rather than on the
     * caller's thread.
     */
    private static volatile String token = "";

    public static Flowable<String> getToken() {
        try {
            // Both Flowable.just(token) and getTokenFromSP() are evaluated when getToken is
            // called, not on subscription, so the preference is read on every call even when the
            // cached value wins.
            Flowable<String> netToken =
                    Flowable.concat(Flowable.just(token),
                            Flowable.just(getTokenFromSP()).doOnNext(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    token = s;
                                }
                            }),
                            Flowable.just("").doOnNext(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    CommonApiUtils.userRegister();
                                }
                            }).delay(5,TimeUnit.SECONDS).map(new Function<Object, String>() {
                                @Override
                                public String apply(Object o) throws Exception {
                                    // If the preference is still empty here, the filter drops it
                                    // and the returned Flowable completes without emitting any
                                    // token.
                                    String token = getTokenFromSP();
                                    TokenUtils.token = token;
                                    return token;
                                }
                            })
                    ).filter(new Predicate<String>() {
                        @Override
                        public boolean test(String s) throws Exception {
                            if (!TextUtils.isEmpty(s)) {
                                return true;
                            }
                            return false;
                        }
                    }).firstElement().toFlowable();
            return netToken;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Flowable<String>() {
            @Override
            protected void subscribeActual(Subscriber<? super String> subscriber) {
            }
        };
    }

    /**
     * Turns a missing preference into an empty string, since Flowable.just rejects null and the
     * filter treats empty as absent.
     */
    private static String getTokenFromSP() {
        String token = PrefUtil.getString(MyApp.getInstance(), PrefUtil.KEY_USER_TOKEN);
        if (token == null) {
            token = "";
        }
        return token;
    }

}
