/*
 * Builds the request for one page of cricket videos. It first fetches a token, then puts the
 * token, page index and page size, as strings, into the parameter map and calls the service. The
 * work runs on the io scheduler and results arrive on the main thread. Subscribing is left to
 * whoever uses the returned Flowable.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.video;

import privavo.com.android.vidlike.entity.celltick.CTVideoList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Publisher;

public class CricketVideoLogic extends CTContentLogic<CTVideoList,CricketVideoFragment> {

    @Override
    public Flowable<CTVideoList> getDataFlowable(final int index, final int pageSize) {
        return TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTVideoList>>() {
                    @Override
                    public Publisher<CTVideoList> apply(String token) throws Exception {
                        HashMap<String,String> map = CelltickParams.createCricketVideoParams(token,String.valueOf(index),String.valueOf(pageSize));
                        return getService().cricketVideo(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
