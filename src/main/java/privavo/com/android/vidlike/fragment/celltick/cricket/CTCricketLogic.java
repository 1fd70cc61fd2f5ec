/*
 * Loads the cricket schedule and drives match notifications for CTCricketFragment. getData gets a
 * token, requests the schedule with it on an io thread, caches the result in preferences and
 * passes it to the fragment on the main thread. Each successful load restarts a timer that fires
 * at once and then every minute. Each tick picks the matches starting soon from the cached
 * schedule, drops the ones already notified, adds the rest to a notified set and hands them to
 * showNotify. That set lives in mDataNotify, is shared across ticks and reloads, and is saved to
 * preferences after each tick.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket;

import privavo.com.android.vidlike.common.http.RetrofitUtils;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchEntity;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchNotifyList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CelltickLogic;
import privavo.com.android.vidlike.interfacer.CelltickInterface;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class CTCricketLogic extends CelltickLogic<CTCricketFragment> {
    private static final String TAG = "CTCricketLogic";
    private CelltickInterface mService;
    /**
     * Matches already notified, split the same way as the lists from getFutureMatch. create
     * replaces this empty default with the saved copy, and the shown code only ever adds to it.
     */
    private CTCricketMatchNotifyList mDataNotify = new CTCricketMatchNotifyList(new ArrayList<CTCricketMatchEntity>(), new ArrayList<CTCricketMatchEntity>());
    private Disposable matchNotifysubscribe;

    /**
     * Lengths in milliseconds used to bucket start times: min is 60,000, hour 3,600,000 and day
     * 86,400,000.
     */
    long mill = 1 * 1000;
    long min = mill * 60;
    long hour = min * 60;
    long day = hour * 24;

    @Override
    public void create() {
        mService = RetrofitUtils.initRetrofit("https://contentapi.celltick.com/").create(CelltickInterface.class);
        mDataNotify = PrefUtil.getCacheCricketMatchNotifyList();
    }

    public void getData() {
        // The returned Disposable is not stored; if the view detaches before the answer arrives,
        // the null checks below drop the result.
        getDataFlowable().subscribe(new Consumer<CTCricketMatchList>() {
            @Override
            public void accept(CTCricketMatchList data) throws Exception {
                if(getView() != null){
                    getView().showContent(data);

                    // Runs only while a view is attached, so every delivered load restarts the
                    // notification timer.
                    notifycationCricketTask(data.getMatchs());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                if(getView() != null){
                    getView().showError(e);
                }
            }
        });
    }

    private Flowable<CTCricketMatchList> getDataFlowable() {
        // The schedule request starts only after the token emits, and a token error reaches the
        // same error consumer in getData.
        return TokenUtils.getToken().flatMap(new Function<String,Publisher<CTCricketMatchList>>(){
            @Override
            public Publisher<CTCricketMatchList> apply(String token) throws Exception {
                HashMap<String, String> params = CelltickParams.createCellticCricketDefalutMatchParams(token);
                return mService.cricketSchedule(params);
            }
        }).doOnNext(new Consumer<CTCricketMatchList>() {
            @Override
            public void accept(CTCricketMatchList data) throws Exception {
                // Runs before the item moves to the main thread, so the cache that
                // notifycationCricketTask reads already holds this result.
                PrefUtil.setCacheCricketMatchList(data);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void notifycationCricketTask(List<CTCricketMatchEntity> listData) {
        // Disposing the old timer keeps a single timer alive no matter how often getData succeeds.
        if(matchNotifysubscribe != null) {
            matchNotifysubscribe.dispose();
        }
        // The schedule is read from the cache once here, not on every tick, so each tick in this
        // run buckets the same list against the current time.
        List<CTCricketMatchEntity> cacheMatchs = PrefUtil.getCacheCricketMatchList().getMatchs();
        // interval emits at once and then every minute on RxJava's computation scheduler, so map,
        // and with it the updates to mDataNotify and the cache, runs off the main thread.
        matchNotifysubscribe = Flowable.interval(0, 1, TimeUnit.MINUTES)
                .map(new Function<Long, CTCricketMatchNotifyList>() {
                    @Override
                    public CTCricketMatchNotifyList apply(Long tick) throws Exception {
                        CTCricketMatchNotifyList matchNotifyList = getFutureMatch(cacheMatchs);

                        // drop matches that were already notified and keep at most one new match per list
                        filterNotifyed(mDataNotify.getTody(), matchNotifyList.getTody());
                        filterNotifyed(mDataNotify.getHour(), matchNotifyList.getHour());

                        // Saved before the lists reach the view, so a match counts as notified
                        // even if showNotify fails for it.
                        PrefUtil.setCacheCricketMatchNotifyList(mDataNotify);
                        return matchNotifyList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CTCricketMatchNotifyList>() {
                    @Override
                    public void accept(CTCricketMatchNotifyList list) throws Exception {
                        if (getView() != null) {
                            getView().showNotify(list);
                        } else if (matchNotifysubscribe != null) {
                            // The screen is gone; stop the timer until the next load starts it again.
                            matchNotifysubscribe.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored here. An error ends the timer, which restarts only after
                    // the next successful getData.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Edits both lists in place. It removes from futureDatas every match already in cacheDatas
     * (compared with equals), keeps only the first match left and adds it to cacheDatas. With
     * cache [A] and future [A, B, C], future becomes [B] and cache [A, B]; if the next tick again
     * finds [A, B, C], it yields [C]. With an empty cache nothing is removed, so both branches
     * give the same result.
     */
    private void filterNotifyed(ArrayList<CTCricketMatchEntity> cacheDatas, ArrayList<CTCricketMatchEntity> futureDatas) {
        if (cacheDatas.isEmpty()) {
            if (futureDatas.size() > 1) {
                CTCricketMatchEntity e = futureDatas.get(0);
                futureDatas.clear();
                futureDatas.add(e);
            }
            cacheDatas.addAll(futureDatas);
        } else {
            Iterator<CTCricketMatchEntity> futIt = futureDatas.iterator();
            while (futIt.hasNext()) {
                CTCricketMatchEntity e = futIt.next();
                if (cacheDatas.contains(e)) {
                    futIt.remove();
                }
            }
            if (futureDatas.size() > 1) {
                CTCricketMatchEntity e = futureDatas.get(0);
                futureDatas.clear();
                futureDatas.add(e);
            }
            cacheDatas.addAll(futureDatas);
        }
    }

    /**
     * Buckets matches by time until start: more than 5 hours and at most 24 hours ahead goes into
     * the first list, at least 30 minutes and under an hour into the second, and anything else
     * into neither. A match 45 minutes away (2,700,000 ms) lands in the second list; one 3 hours
     * away lands in neither.
     */
    private CTCricketMatchNotifyList getFutureMatch(List<CTCricketMatchEntity> matchList) {
        // startTime must match this English pattern; a string that fails to parse is logged, and
        // that match is skipped.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        ArrayList<CTCricketMatchEntity> futureTodayList = new ArrayList<>();
        ArrayList<CTCricketMatchEntity> futureSoonList = new ArrayList<>();
        for (CTCricketMatchEntity matchEntity : matchList) {
            String startTime = matchEntity.getStartTime();
            try {
                long start = sdf.parse(startTime).getTime();
                long now = System.currentTimeMillis();
                String status = matchEntity.getStatus();
                if ("Ended".equals(startTime) || "Live".equals(status)) {
                    continue;
                }
                if (day >= (start - now) && (start - now) > hour * 5) {
                    futureTodayList.add(matchEntity);
                } else if (hour > (start - now) && (start - now) >= min * 30) {
                    futureSoonList.add(matchEntity);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return new CTCricketMatchNotifyList(futureTodayList, futureSoonList);
    }

}
