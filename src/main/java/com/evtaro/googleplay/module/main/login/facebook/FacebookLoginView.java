package com.evtaro.googleplay.module.main.login.facebook;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The Facebook login screen as its presenter sees it.
 */
public interface FacebookLoginView extends ViewTemplate {
}
