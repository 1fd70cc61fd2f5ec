/*
 * Base fragment for a paged list shown in a SmartRefreshLayout around a RecyclerView and driven by
 * a CTContentLogic. onViewCreated wires the views, shows the loading container and asks the logic
 * for page zero. Pull-to-refresh reloads page zero and load-more asks for the next page. The logic
 * answers through showContent or showError, which stop any running refresh or load-more animation
 * and choose which of the loading, empty and error containers is visible. Subclasses supply the
 * adapter and may supply a layout manager. The three containers are optional in the layout, and
 * each access checks for null.
 */
package privavo.com.android.vidlike.fragment.celltick.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * only for SmartRefreshLayout + RecyclerView
 */
public abstract class CTContentFragment<D,L extends CTContentLogic> extends CelltickFragment<D,L> implements OnRefreshListener, OnRefreshLoadMoreListener{
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * findViewById returns null when the layout lacks one of these containers, so every use below
     * checks for null first.
     */
    private View mContainerLoading;
    private View mContainerEmpty;
    private View mContainerError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every subclass shares this layout, which must contain the refreshLayout and recyclerView
        // ids, because onViewCreated uses both without null checks.
        return inflater.inflate(R.layout.fragment_find_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass attaches this fragment to the logic here, so the logic already has a view
        // when getFirstPage runs at the end of this method.
        super.onViewCreated(view, savedInstanceState);
        mSmartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        layoutManager = getLayoutManager();
        // A null from getLayoutManager falls back to a vertical LinearLayoutManager.
        mRecyclerView.setLayoutManager(layoutManager == null ? new LinearLayoutManager(view.getContext()) : layoutManager);
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Load-more starts enabled on every new view; subclasses can turn it off later with
        // setEnableLoadMore.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mContainerLoading = view.findViewById(R.id.container_loading);
        mContainerEmpty = view.findViewById(R.id.container_data_empty);
        mContainerError = view.findViewById(R.id.container_data_error);

        // Tapping the empty or error container retries from the first page and shows the loading
        // container while the request runs.
        if (mContainerEmpty != null) {
            mContainerEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();

                    getLogic().getFirstPage();
                }
            });
        }
        if (mContainerError != null) {
            mContainerError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();

                    getLogic().getFirstPage();
                }
            });
        }
        showLoadingView();
        getLogic().getFirstPage();
    }

    /**
     * After each of these three helpers, only the named container is visible; a container missing
     * from the layout is skipped.
     */
    protected void showLoadingView() {
        if (mContainerLoading != null) {
            mContainerLoading.setVisibility(View.VISIBLE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.GONE);
        }
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.GONE);
        }
    }

    protected void showErrorView() {

        if (mContainerError != null) {
            mContainerError.setVisibility(View.VISIBLE);
        }
        if (mContainerLoading != null) {
            mContainerLoading.setVisibility(View.GONE);
        }
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.VISIBLE);
        }
        if (mContainerLoading != null) {
            mContainerLoading.setVisibility(View.GONE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (getLogic() != null) {
            // getNextPage raises the page index before it requests that page, and CTContentLogic
            // lowers it again if the request fails.
            getLogic().getNextPage();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (getLogic() != null) {
            getLogic().getFirstPage();
        }
    }

    /**
     * Called once per view creation, after the layout manager is set.
     */
    public  abstract RecyclerView.Adapter createAdapter();

    /**
     * Hook for subclasses; returning null keeps the default vertical list.
     */
    public  RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public void showContent(int index, D data) {
        // index is the page the logic requested, 0 for the first page; the base class stores data
        // before the indicators are stopped.
        super.showContent(index,data);
        // The same callback ends either a pull-to-refresh or a load-more, so both are finished.
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        if (mContainerLoading != null) {
            mContainerLoading.setVisibility(View.GONE);
        }
        if (mContainerError != null) {
            mContainerError.setVisibility(View.GONE);
        }
        if (mContainerEmpty != null) {
            mContainerEmpty.setVisibility(View.GONE);
        }

    }

    /**
     * Only a failed first page switches to the error container; a failed later page just stops the
     * footer and keeps the items already shown. This runs before CTContentLogic steps the index
     * back, so a failure on page 2 sees index 2 and is not taken for the first page.
     */
    public void showError(Throwable e) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        if (getLogic().getIndexPage() == 0) {
            showErrorView();
        }
    }

    /**
     * Has no effect until onViewCreated has found the refresh layout, and a newly created view
     * turns load-more back on.
     */
    public void setEnableLoadMore(boolean enable) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableLoadMore(enable);
        }
    }

}
