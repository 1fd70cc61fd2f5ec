/*
 * Builds the request for one page of cricket news. It fetches the user token, turns the token and
 * the page index and size into a parameter map, and calls the service's cricketNews endpoint. Work
 * runs on the io scheduler, and results arrive on the main thread, where the fragment can touch
 * views.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.news;

import privavo.com.android.vidlike.entity.celltick.CTContentList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Publisher;

/**
 * Supplies pages of cricket news (CelltickParams.createCricketNewsParams), sending the user token
 * with the page parameters like CricketVideoLogic.
 */
public class CricketNewsLogic extends CTContentLogic<CTContentList, CricketNewsFragment> {

    @Override
    public Flowable<CTContentList> getDataFlowable(final int index, final int pageSize) {
        return TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTContentList>>() {
                    @Override
                    public Publisher<CTContentList> apply(String token) throws Exception {
                        // Index and size go as decimal strings, for example "2" and "20" for the
                        // third page of 20. Unlike HoroscopeDetailLogic, the page index is sent as
                        // it is, not turned into an offset.
                        HashMap<String, String> map = CelltickParams.createCricketNewsParams(token, String.valueOf(index), String.valueOf(pageSize));
                        return getService().cricketNews(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
