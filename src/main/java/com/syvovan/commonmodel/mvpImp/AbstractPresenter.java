/*
 * Base presenter with empty bodies for each screen lifecycle call. It keeps a reference to its
 * view and one CompositeDisposable to which subclasses add their subscriptions, for example
 * through MovieNetwork.request.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Intent;
import android.os.Bundle;

import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base presenter: keeps its view and the subscriptions it starts, which are cancelled when the
 * screen is destroyed.
 */
public abstract class AbstractPresenter<V extends ViewTemplate> implements PresenterTemplate {

    protected V view;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AbstractPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public BaseActivity getCurrentActivity() {
        // Delegates to the view, so the view must still be set.
        return view.getCurrentActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // clear disposes every subscription added so far but leaves the container usable, so
        // subscriptions added after onDestroy are still accepted.
        mCompositeDisposable.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
