/*
 * Stand-in for SmartRefreshLayout 1.x OnRefreshListener, not served by Maven; called by the
 * stand-in SmartRefreshLayout when the served 2.x layout starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
