/*
 * Cricket panel: a horizontal strip of match cards plus three links that open CricketActivity on
 * its schedule, video and news screens. The strip first shows the match list cached in
 * preferences, and then CTCricketLogic fetches a fresh list. Pull-to-refresh repeats the fetch,
 * and load-more is off. The logic calls showContent, showError and, each minute while the view is
 * attached, showNotify, which posts notifications for upcoming matches. Tapping a card opens its
 * game page URL in a WebViewActivity.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchEntity;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchList;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchNotifyList;
import privavo.com.android.vidlike.fragment.celltick.base.CelltickFragment;
import privavo.com.android.vidlike.fragment.celltick.cricket.schedule.CricketMatchAdapter;
import privavo.com.android.vidlike.utils.NotificationUtils;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CTCricketFragment extends CelltickFragment<CTCricketMatchList, CTCricketLogic> implements OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private CricketMatchAdapter mAdapter;
    private View mTvNews;
    private View mTvVideo;
    private View mTvMatch;

    /**
     * The arguments bundle is empty, and the fragment reads no arguments.
     */
    public static CTCricketFragment newInstance() {
        Bundle args = new Bundle();
        CTCricketFragment fragment = new CTCricketFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_cricket, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This layout uses its own ids, not the ones CTContentFragment expects.
        smartRefreshLayout = (SmartRefreshLayout)view. findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        // Seeding from the cache lets the strip show matches before the network answers;
        // CTCricketLogic rewrites this cache after each successful fetch.
        List<CTCricketMatchEntity> datas = PrefUtil.getCacheCricketMatchList().getMatchs();
        mAdapter = new CricketMatchAdapter(datas);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object o = adapter.getItem(position);
                // instanceof already excludes null; items of any other type are ignored.
                if (o != null && o instanceof CTCricketMatchEntity) {
                    String url = ((CTCricketMatchEntity)o).getGamePageURL();
                    WebViewActivity.startWebViewActivity(view.getContext(), null, url);
                }
            }
        });
        mTvMatch = view.findViewById(R.id.tv_cricket_match);
        mTvNews = view.findViewById(R.id.tv_cricket_news);
        mTvVideo = view.findViewById(R.id.tv_cricket_video);

        // These three views are used without null checks, so the layout must contain all three
        // ids.
        mTvMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketActivity.startActivityForScheduler(v.getContext());
            }
        });
        mTvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketActivity.startActivityForVideo(v.getContext());
            }
        });
        mTvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CricketActivity.startActivityForNews(v.getContext());
            }
        });
        // super.onViewCreated has already attached the logic, so the result can reach showContent.
        getLogic().getData();
    }

    /**
     * Called directly by CTCricketLogic with no page index; it replaces all of the adapter's
     * items.
     */
    public void showContent(CTCricketMatchList data) {
        smartRefreshLayout.finishRefresh();
        mAdapter.setNewData(data.getMatchs());
    }

    public void showNotify(CTCricketMatchNotifyList data) {
        // After CTCricketLogic filters them, getTody holds at most one new match starting more
        // than 5 and at most 24 hours ahead, and getHour holds at most one starting at least 30
        // minutes and under an hour ahead.
        ArrayList<CTCricketMatchEntity> todayMatches = data.getTody();
        ArrayList<CTCricketMatchEntity> hourMatches = data.getHour();
        try {
            for (CTCricketMatchEntity entity : todayMatches) {
                List<CTCricketMatchEntity.TeamsBean> teamsBeans = entity.getTeams();
                // These reads discard their results. They throw if a match has no teams list, has
                // fewer than two teams or has a null team among the first two, which jumps to the
                // catch and skips that match and every match after it in both loops.
                teamsBeans.get(0).getName();
                teamsBeans.get(1).getName();
                entity.getStartTime();
                NotificationUtils.showNotificationByCricket(getContext(), entity);
            }
            for (CTCricketMatchEntity entity : hourMatches) {
                List<CTCricketMatchEntity.TeamsBean> teamsBeans = entity.getTeams();
                teamsBeans.get(0).getName();
                teamsBeans.get(1).getName();
                entity.getStartTime();
                NotificationUtils.showNotificationByCricket(getContext(), entity);
            }
        } catch (Exception e) {
            // CTCricketLogic has already recorded the skipped matches as notified, so later ticks
            // do not offer them again.
            e.printStackTrace();
        }
    }

    public void showError(Throwable e) {
        // Only stops the refresh spinner; the strip keeps the cached or earlier matches.
        smartRefreshLayout.finishRefresh();
    }

    @Override
    public CTCricketLogic attachLogic() {
        return new CTCricketLogic();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the schedule, and a successful reload also restarts the notification timer.
        getLogic().getData();
    }

}
