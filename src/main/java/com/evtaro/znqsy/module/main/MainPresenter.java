/*
 * Presenter of the main screen that adds nothing of its own; it only passes the view to
 * AbstractPresenter.
 */
package com.evtaro.znqsy.module.main;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

/**
 * Presenter of the two-tab main screen; the tabs do their own work, so it only ties the screen's
 * subscriptions to its life.
 */
public class MainPresenter extends AbstractPresenter<MainView> {

    public MainPresenter(MainView view) {
        super(view);
    }
}
