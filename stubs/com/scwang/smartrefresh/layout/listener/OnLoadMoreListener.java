/*
 * Stand-in for SmartRefreshLayout 1.x OnLoadMoreListener, not served by Maven; called by the
 * stand-in SmartRefreshLayout when the served 2.x layout starts loading more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
