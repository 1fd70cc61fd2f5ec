/*
 * Contract the main screen implements so callers can switch tabs by fragment instance or by tag,
 * and read the current, home and mine fragments.
 */
package com.evtaro.znqsy.module.main;

import androidx.fragment.app.Fragment;

import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.seldarel.commonlib.mvp.ViewTemplate;

public interface MainView extends ViewTemplate {
    /* 主界面修改fragment*/
    void onSelectFragment(Fragment fragment);
    void onSelectFragment(String fragmentTag);
    /* 获取主界面当前fragment*/

    Fragment getCurrentFragment();
    BaseFragmentTemp getHomeFragment();
    BaseFragmentTemp getMineFragment();
}
