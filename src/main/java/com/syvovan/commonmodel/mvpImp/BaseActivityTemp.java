/*
 * Activity base that ties a layout, its views and a presenter together. After the base class has
 * run, onCreate sets the layout from getLayoutResId and then calls findViews, setupView and
 * setListeners, in that order. The activity also acts as its own ViewTemplate, giving presenters
 * the activity itself, its intent extras, a loading view slot and loading dialogs shown through
 * LoadingDialogManager.
 */
package com.syvovan.commonmodel.mvpImp;

import android.os.Bundle;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

/**
 * 通用的activity模板类，带presenter模板: sets the layout, then finds the views, sets them up and
 * sets their listeners, with the presenter already created.
 */
public abstract class BaseActivityTemp<P extends PresenterTemplate> extends BaseActivity implements ViewTemplate {

    protected abstract int getLayoutResId();

    @Override
    protected abstract P createPresenter();

    protected abstract void findViews();

    protected abstract void setupView();

    protected abstract void setListeners();

    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViews, or its lookups find nothing; setupView then
        // runs on views that have already been found.
        setContentView(getLayoutResId());
        findViews();
        setupView();
        setListeners();
    }

    @Override
    @SuppressWarnings("unchecked")
    public P getPresenter() {
        // Unchecked cast; it holds as long as createPresenter returns a P.
        return (P) super.getPresenter();
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }

    @Override
    public Bundle getBundle() {
        // Never null: an intent without extras gives an empty Bundle.
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    @Override
    public LoadingView getLoadingView() {
        // Null until setLoadingView is called.
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    @Override
    public void showLoadingDialog(String loadingMessage, boolean isCancelable) {
        LoadingDialogManager.getInstance().createAndShow(this, isCancelable, loadingMessage);
    }

    @Override
    public void showLoadingDialog(String title, String loadingMessage, boolean isCancelable) {
        LoadingDialogManager.getInstance().createAndShow(this, isCancelable, title, loadingMessage);
    }

    @Override
    public void hideLoadingDialog() {
        // Goes through the same manager instance that showLoadingDialog used.
        LoadingDialogManager.getInstance().dismiss();
    }
}
