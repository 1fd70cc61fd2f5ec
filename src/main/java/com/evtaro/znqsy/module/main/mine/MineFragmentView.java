package com.evtaro.znqsy.module.main.mine;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The mine tab as its presenter sees it.
 */
public interface MineFragmentView extends ViewTemplate {

    /**
     * Shows the login and membership state of the current user.
     */
    void setLoginInfo();
}
