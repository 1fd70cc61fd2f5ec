/*
 * The screen-side contract a presenter talks to. Through it, the presenter reaches the hosting
 * BaseActivity and its arguments, swaps the loading view, shows or hides a loading dialog with or
 * without a title, and closes the screen.
 */
package com.seldarel.commonlib.mvp;

import android.os.Bundle;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;

/**
 * What a presenter may ask of its screen (an activity or a fragment).
 */
public interface ViewTemplate {

    BaseActivity getCurrentActivity();

    Bundle getBundle();

    LoadingView getLoadingView();

    void setLoadingView(LoadingView loadingView);

    void showLoadingDialog(String loadingMessage, boolean isCancelable);

    void showLoadingDialog(String title, String loadingMessage, boolean isCancelable);

    void hideLoadingDialog();

    void finish();
}
