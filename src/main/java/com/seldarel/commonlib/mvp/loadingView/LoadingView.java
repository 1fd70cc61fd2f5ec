package com.seldarel.commonlib.mvp.loadingView;

/**
 * A view that a screen shows while it loads, handed to the screen through
 * ViewTemplate.setLoadingView.
 */
public interface LoadingView {
}
