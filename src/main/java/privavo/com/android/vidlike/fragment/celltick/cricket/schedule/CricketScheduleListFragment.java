/*
 * Shows the matches for one competition and date range in the list provided by CTContentFragment,
 * with loading handled by CricketScheduleListLogic. newInstance puts the three values in the
 * arguments Bundle, and onCreate reads them and passes them to the logic via setParams. Each page
 * given to showContent replaces the adapter data when its start index is 0 and is appended
 * otherwise. Tapping a match opens its game page URL in WebViewActivity.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchEntity;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CricketScheduleListFragment
    extends CTContentFragment<CTCricketMatchList, CricketScheduleListLogic> {

  private static final String PARAMS_COMPETITIONS = "competitions";
  private static final String PARAMS_START = "start_time";
  private static final String PARAMS_END = "end_time";

  private String mStartDate;
  private String mEndDate;
  private String mCompetitions;

  private CricketMatchAdapter mAdapter;

  public static CricketScheduleListFragment newInstance(String competitions, String startDate,
      String endDate) {
    Bundle args = new Bundle();
    args.putString(PARAMS_COMPETITIONS, competitions);
    args.putString(PARAMS_END, endDate);
    args.putString(PARAMS_START, startDate);
    CricketScheduleListFragment fragment = new CricketScheduleListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the three fields stay null and reach setParams as null.
    Bundle arguments = getArguments();
    if (arguments != null) {
      mStartDate = arguments.getString(PARAMS_START);
      mEndDate = arguments.getString(PARAMS_END);
      mCompetitions = arguments.getString(PARAMS_COMPETITIONS);
    }
    getLogic().setParams(mCompetitions, mStartDate, mEndDate);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // mAdapter is assigned only in createAdapter, so this line relies on that method having run
    // before this point.
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CTCricketMatchEntity match = (CTCricketMatchEntity) adapter.getItem(position);
        // Ignores a tap for which the adapter returns no item.
        if (match == null) {
          return;
        }
        String gamePageURL = match.getGamePageURL();
        WebViewActivity.startWebViewActivity(view.getContext(), null, gamePageURL);
      }
    });
  }

  @Override public void showContent(int startIndex, CTCricketMatchList mateList) {
    super.showContent(startIndex, mateList);
    // An empty page shows the empty view at any startIndex and returns without touching rows
    // already in the adapter.
    if (mateList.getMatchs().size() == 0) {
      showEmptyView();
      return;
    }

    if (startIndex == 0) {
      mAdapter.setNewData(mateList.getMatchs());
    } else {
      mAdapter.addData(mateList.getMatchs());
    }
  }

  @Override public CricketScheduleListLogic attachLogic() {
    return new CricketScheduleListLogic();
  }

  @Override public RecyclerView.Adapter createAdapter() {
    // The adapter starts with no data and the default row layout, and the field keeps a typed
    // reference for showContent and the click listener.
    return mAdapter = new CricketMatchAdapter(null);
  }
}
