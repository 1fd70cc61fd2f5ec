/*
 * Shows a paged list of games with pull-to-refresh and load-more. When the view is created it
 * shows the cached list from PrefUtil at once and asks CTGameLogic for page 1. The logic answers
 * through showContent or showError, which update the adapter and stop the SmartRefreshLayout
 * spinners. Pages are numbered from 1: page 1 replaces the rows and later pages append. Refresh
 * starts again at page 1, and load-more asks for the next page.
 */
package privavo.com.android.vidlike.fragment.celltick.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTGameEntity;
import privavo.com.android.vidlike.entity.celltick.CTGameList;
import privavo.com.android.vidlike.fragment.celltick.base.CelltickFragment;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class CTGameFragment extends CelltickFragment<CTGameList,CTGameLogic> implements  OnRefreshLoadMoreListener, OnRefreshListener {

    /**
     * These three fields are set in onViewCreated. showContent and showError use them, so the
     * logic may only call back after the view exists.
     */
    private CTGameAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    public static CTGameFragment newInstance(){
        Bundle bundle = new Bundle();
        CTGameFragment fragment = new CTGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the refreshLayout and recyclerView ids that onViewCreated looks
        // up.
        return inflater.inflate(R.layout.fragment_find_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // The cached list is shown until the network answers. CTGameLogic overwrites this cache
        // with every page that loads.
        CTGameList list = PrefUtil.getCacheFindGameList();
        mAdapter = new CTGameAdapter(list.getItemLists());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Requested after the adapter is attached, so a fast reply has somewhere to go.
        getLogic().getFirstPage();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if(item != null && item instanceof CTGameEntity){
                    CTGameEntity entity = (CTGameEntity) item;
                    //跳转到游戏网页
                    String linkUrl = entity.getLinkUrl();
                    WebViewActivity.startWebViewActivity(view.getContext(), null, linkUrl);
                    UmengEvent.event(view.getContext(),"VD_211","game", entity.getName());
                }
            }
        });
    }

    @Override
    public void showContent(int index, CTGameList gameList) {
        super.showContent(index,gameList);
        List<CTGameEntity> lists = gameList.getItemLists();
        //标记无更多内容
        int resultSize = lists.size();
        // A page shorter than PAGE_SIZE (10) is taken as the last one. Load-more is switched off
        // until a full first page arrives again, for example after a refresh.
        if(resultSize < 10){
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            smartRefreshLayout.setEnableLoadMore(false);
        }else if(index == 1){
            smartRefreshLayout.setNoMoreData(false);
            smartRefreshLayout.setEnableLoadMore(true);
        }

        // Page 1 replaces every row, including the cached list shown at startup. Other pages
        // append.
        if(index == 1){
            mAdapter.setNewData(lists);
        }else{
            mAdapter.addData(lists);
        }
        // Both calls run whatever started the load, so the refresh or load-more spinner stops
        // either way.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * Only stops the spinners. CTGameLogic steps a failed later page back, so the next load-more
     * asks for it again.
     */
    public void showError(Throwable throwable) {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(getLogic() != null){
            getLogic().getNextPage();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The logic resets its page counter to 1, so a successful refresh replaces the list and
        // may turn load-more back on.
        if(getLogic() != null){
            getLogic().getFirstPage();
        }
    }

    @Override
    public CTGameLogic attachLogic() {
        return new CTGameLogic();
    }

}
