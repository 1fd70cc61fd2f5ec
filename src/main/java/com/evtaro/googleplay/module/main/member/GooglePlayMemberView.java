package com.evtaro.googleplay.module.main.member;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The membership screen as its presenter sees it.
 */
public interface GooglePlayMemberView extends ViewTemplate {

    /**
     * Shows that the user already has a subscription.
     */
    void showSubscribed();
}
