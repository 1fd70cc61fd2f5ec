package com.evtaro.znqsy.module.main.home;

import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.mvp.ViewTemplate;

import java.util.List;

/**
 * The home tab as its presenter sees it.
 */
public interface HomeFragmentView extends ViewTemplate {

    void updateBanner(List<BannerListBean> bannerData);

    void showDefaultView();

    void loadBannerAd();
}
