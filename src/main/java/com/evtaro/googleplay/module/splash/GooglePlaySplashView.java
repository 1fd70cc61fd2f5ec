package com.evtaro.googleplay.module.splash;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The splash screen as its presenter sees it.
 */
public interface GooglePlaySplashView extends ViewTemplate {

    void loadSplashAd();

    void goMainActivity();
}
