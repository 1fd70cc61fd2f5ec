/*
 * Loads horoscope data for the main screen. getDataFlowable gets a token, requests today's
 * horoscope for all signs in the device language, retries in English when that comes back empty,
 * caches the result, and does its work on the io scheduler before delivering on the main thread.
 * getFirstPage overrides the base: with no preferred sign it uses the base's list paging, and
 * otherwise it calls getHoroscopeInfo. getHoroscopeInfo makes the same fallback request for one
 * sign and subscribes itself, passing the first entry to the fragment's showHoroscopeInfo or any
 * error to showError.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.main;

import android.text.TextUtils;

import privavo.com.android.vidlike.entity.celltick.CTHoroscopeEntity;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.reactivestreams.Publisher;

public class HoroscopeMainLogic extends CTContentLogic<CTHoroscopeList, HoroscopeMainFragment> {
    @Override
    public Flowable<CTHoroscopeList> getDataFlowable(final int page, int pageSize) {

        return TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTHoroscopeList>>() {
                    @Override
                    public Publisher<CTHoroscopeList> apply(final String token) throws Exception {
                        //首先使用系统语言获取本地的
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        // "Today" is taken from the device clock and default time zone at the
                        // moment of the request.
                        String dateNow = dateFormat.format(calendar.getTime());

                        return getService().horoscope(
                                CelltickParams.createCelltickHoroscopeParams(token, "",
                                        dateNow
                                )).flatMap(new Function<CTHoroscopeList, Publisher<CTHoroscopeList>>() {
                            @Override
                            public Publisher<CTHoroscopeList> apply(CTHoroscopeList ctHoroscopeList) throws Exception {
                                //如果本地语言没有，则使用英文
                                if (ctHoroscopeList.getContent().isEmpty()) {
                                    // Only one retry is made: if the English list is also empty,
                                    // that empty list is passed on to the fragment as is.
                                    return getService().horoscope(
                                            CelltickParams.createCelltickHoroscopeParams(token,
                                                    "en", dateNow));
                                } else {
                                    return Flowable.just(ctHoroscopeList);
                                }
                            }
                        });
                    }
                }).doOnNext(new Consumer<CTHoroscopeList>() {
                    @Override
                    public void accept(CTHoroscopeList ctHoroscopeList) throws Exception {
//                        缓存星座列表数据
                        PrefUtil.setCacheFindHoroscopeList(ctHoroscopeList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getFirstPage() {
        String findHoroscopeMain = PrefUtil.getFindHoroscopeMain();
        // With no saved sign the base paging flow runs, which leads to showContent and the grid;
        // otherwise the single-sign card is loaded.
        if (TextUtils.isEmpty(findHoroscopeMain)) {
            super.getFirstPage();
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date todayDate = new Date();
            String currentDate = dateFormat.format(todayDate);
            // The date is recomputed on each call, so a reload after midnight asks for the new
            // day.
            getHoroscopeInfo(findHoroscopeMain, currentDate);
        }

    }

    public void getHoroscopeInfo(final String horoscope, final String date) {
        // Unlike getDataFlowable, whose Flowable the base subscribes to, this method subscribes
        // itself and does not keep the returned subscription.
        TokenUtils.getToken()
                .flatMap(new Function<String, Publisher<CTHoroscopeList>>() {
                    @Override
                    public Publisher<CTHoroscopeList> apply(final String token) throws Exception {
                        // The horoscope(sign, map) overload asks for a single sign, while
                        // getDataFlowable uses the overload without a sign, which returns the full
                        // list.
                        HashMap<String, String> map = CelltickParams.createCelltickHoroscopeParams(token, "", date);
                        return getService().horoscope(horoscope, map)
                                .flatMap(new Function<CTHoroscopeList, Publisher<CTHoroscopeList>>() {
                                    @Override
                                    public Publisher<CTHoroscopeList> apply(CTHoroscopeList content) throws Exception {
                                        if (content.getContent().isEmpty()) {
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
                        // The view may have been detached while the request was running, so
                        // results are dropped in that case.
                        if (getView() != null) {
                            // Only the first entry is used. If both attempts return empty, get(0)
                            // throws, and RxJava hands that exception to the error consumer below.
                            CTHoroscopeEntity info = content.getContent().get(0);
                            getView().showHoroscopeInfo(info);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            getView().showError(throwable);
                        }
                    }
                });
    }
}
