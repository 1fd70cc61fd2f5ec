/*
 * Stand-in for SmartRefreshLayout 1.x RefreshLayout, not served by Maven: the 1.x name of the
 * served 2.x interface com.scwang.smart.refresh.layout.api.RefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
