/*
 * Runs two separate requests for HoroscopeDetailFragment, both starting from the user token and
 * moving from the io scheduler to the main thread. getDataFlowable returns pages of promoted
 * content for the base class to use. getHoroscopeInfo subscribes itself and keeps its Disposable,
 * so a repeated call or detaching the view cancels it. The horoscope request first sends an empty
 * language value and, when that answer has no entries, asks again with "en".
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.detail;

import privavo.com.android.vidlike.entity.celltick.CTHoroscopeList;
import privavo.com.android.vidlike.entity.celltick.CTPromoteList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Publisher;

/**
 * Loads one sign's horoscope for one date (device language first, English when that has none) and
 * pages of promoted content under it.
 */
public class HoroscopeDetailLogic extends CTContentLogic<CTPromoteList, HoroscopeDetailFragment> {

    /**
     * Holds only the latest horoscope request; it is replaced on each getHoroscopeInfo call and
     * disposed in dettachView.
     */
    private Disposable mInfoSubscribe;

    @Override
    public Flowable<CTPromoteList> getDataFlowable(final int index, final int pageSize) {
        return TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTPromoteList>>() {
                    @Override
                    public Publisher<CTPromoteList> apply(String token) throws Exception {
                        // The promoted endpoint gets an offset, not a page number: index 2 with
                        // pageSize 20 sends "40" and "20".
                        HashMap<String, String> map = CelltickParams.createPromoteParams(token, "",
                                String.valueOf(index * pageSize), String.valueOf(pageSize));
                        return getService().promoted(map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void getHoroscopeInfo(final String horoscope, final String date) {
        // Disposing first stops a slow earlier answer from filling the card after a newer request.
        if (mInfoSubscribe != null) {
            mInfoSubscribe.dispose();
        }
        mInfoSubscribe = TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTHoroscopeList>>() {
                    @Override
                    public Publisher<CTHoroscopeList> apply(final String token) throws Exception {
                        HashMap<String, String> map = CelltickParams.createCelltickHoroscopeParams(token, "", date);
                        return getService().horoscope(horoscope, map)
                                .flatMap(new Function<CTHoroscopeList, Publisher<CTHoroscopeList>>() {
                                    @Override
                                    public Publisher<CTHoroscopeList> apply(CTHoroscopeList content) throws Exception {
                                        // A null or empty list triggers one retry with "en". That
                                        // second answer is passed on even if it is empty too.
                                        if (content.getContent() == null || content.getContent().isEmpty()) {
                                            HashMap<String, String> map = CelltickParams.createCelltickHoroscopeParams(token, "en", date);
                                            return getService().horoscope(horoscope, map);
                                        }
                                        return Flowable.just(content);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CTHoroscopeList>() {
                    @Override
                    public void accept(CTHoroscopeList content) throws Exception {
                        // Nothing is shown when the view has been detached or when even the
                        // fallback answer is empty; the card then stays hidden.
                        if (getView() != null && content.getContent() != null && !content.getContent().isEmpty()) {
                            getView().showHoroscopeInfo(content.getContent().get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            // Failures of the token call or of either horoscope call end here and
                            // go to the fragment's error display.
                            getView().showError(throwable);
                        }
                    }
                });
    }

    @Override
    public void dettachView() {
        // Cancels a pending horoscope request before the base class drops the view, so accept
        // never runs against a gone fragment.
        if (mInfoSubscribe != null) {
            mInfoSubscribe.dispose();
        }
        super.dettachView();
    }
}
