/*
 * Builds the request for one page of cricket matches: it first obtains a token from TokenUtils,
 * then combines it with the competition, date range, page index and size into the parameter map
 * for the service's cricketSchedule call. The work is subscribed on the io scheduler, and results
 * are delivered on the Android main thread.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.schedule;

import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.entity.celltick.CelltickParams;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentLogic;
import privavo.com.android.vidlike.utils.TokenUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.reactivestreams.Publisher;

public class CricketScheduleListLogic
    extends CTContentLogic<CTCricketMatchList, CricketScheduleListFragment> {

  private String competitions;
  private String startDate;
  private String endDate;

  /**
   * The fields are read only when the token arrives, so they must be set before then, and a later
   * call changes any request still waiting for its token.
   */
  public void setParams(String competitions, String startDate, String endDate) {

    this.competitions = competitions;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  @Override public Flowable<CTCricketMatchList> getDataFlowable(int index, int size) {
    return TokenUtils.getToken().flatMap(new Function<String, Publisher<CTCricketMatchList>>() {
      @Override public Publisher<CTCricketMatchList> apply(String token) throws Exception {

        // The index and size are sent as decimal strings.
        HashMap<String, String> params = CelltickParams.createCellticCricketMatchParams(token,
            competitions, startDate, endDate, String.valueOf(index), String.valueOf(size));

        return getService().cricketSchedule(params);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }
}
