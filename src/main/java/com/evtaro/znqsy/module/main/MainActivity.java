/*
 * Hosts a two-tab screen that switches between a home fragment and a mine fragment inside one
 * container, and keeps the tab icons and label colors matched to the fragment on screen. Tab
 * clicks and the MainView calls both go through onSelectFragment, which restyles the tabs first
 * and then builds one fragment transaction. mCurrentFragment is the shared state that decides
 * which transaction is built, which tab click is ignored and where activity results are forwarded.
 * On launch a privacy dialog must be accepted or the process exits. The back key needs a second
 * press within two seconds to exit, and on the home tab the first press may show an exit ad dialog
 * instead.
 */
package com.evtaro.znqsy.module.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.evtaro.googleplay.module.main.dialog.ExitInsertAdDialog;
import com.evtaro.googleplay.module.main.dialog.GooglePlayPrivacyDialog;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.main.home.HomeFragment;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;

public class MainActivity extends BaseActivityTemp implements MainView, View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    public static final String FRAGMENT_HOME_TAG = "Home";
    public static final String FRAGMENT_MINE_TAG = "Mine";

    private Fragment mCurrentFragment;
    private ImageView homeImg;
    private ImageView mineImg;
    private TextView homeText;
    private TextView mineText;
    private MainPresenter presenter;

    /**
     * Time in milliseconds of the last back press that started a new exit window. It starts at 0,
     * so the first press always counts as a new window, because the current time minus 0 is far
     * over 2000.
     */
    private long firstTime = 0;
    private boolean isShowAd;

    /**
     * Preference key for whether the privacy dialog has been accepted.
     */
    private static final String PRIVACYDIALOG = "privacy_dialog";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        presenter = new MainPresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.main_btn_home_layout).setOnClickListener(this);
        findViewById(R.id.main_btn_mine_layout).setOnClickListener(this);
        homeImg = findViewById(R.id.main_home_icon);
        mineImg = findViewById(R.id.main_mine_icon);
        homeText = findViewById(R.id.text_home);
        mineText = findViewById(R.id.text_mine);

        // Each fragment is created once here and kept in a field. Later switches hide and show
        // these same instances instead of creating new ones.
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();

        // The tab styling is set before the first fragment is shown, so the home tab is
        // highlighted from the start.
        showPrivacyDialog();
        setChooseFragmentIconStatus(homeFragment);
        showFragmentView(homeFragment);
    }

    private void showPrivacyDialog() {
        // The value defaults to false when the key is absent, so the dialog keeps appearing until
        // onPositive stores true. Declining calls System.exit before anything is saved, so the
        // dialog returns on the next launch.
        boolean show_privacy_dialog = (boolean) SPUtil.get(this, PRIVACYDIALOG, false);
        if (!show_privacy_dialog) {
            GooglePlayPrivacyDialog googlePlayPrivacyDialog = GooglePlayPrivacyDialog.newInstance();
            googlePlayPrivacyDialog.setBtnClickListener(new GooglePlayPrivacyDialog.BtnClickListener() {
                @Override
                public void onPositive() {
                    SPUtil.set(MainActivity.this, PRIVACYDIALOG, true);
                }

                @Override
                public void onNegative() {
                    System.exit(0);
                }
            });
            googlePlayPrivacyDialog.show(getFragmentManager(), MainActivity.class.getSimpleName());
        }
    }

    @Override
    protected void setupView() {
        SyncServer.getInstance().getUinfo();
    }

    @Override
    protected void setListeners() {

    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, a running MainActivity already in the task is brought back
     * and the activities above it are cleared, rather than a second instance being created.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_home_layout://首页
                // Tapping the tab that is already shown returns early, so no restyle and no
                // transaction happen.
                if (getCurrentFragment() instanceof HomeFragment) {
                    return;
                }
                onSelectFragment(getHomeFragment());
                break;
            case R.id.main_btn_mine_layout://我的
                if (getCurrentFragment() instanceof MineFragment) {
                    return;
                }
                onSelectFragment(getMineFragment());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the fragment now on screen, and nothing is forwarded
        // before the first fragment has been shown.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Both tabs are reset to the unselected look first, then only the tab whose type matches is
     * highlighted. A fragment of any other type leaves both tabs unselected.
     */
    private void setChooseFragmentIconStatus(Fragment fragment) {
        homeImg.setImageResource(R.drawable.tab_home);
        mineImg.setImageResource(R.drawable.tab_mine);
        homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));
        mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));
        if (fragment instanceof HomeFragment) {
            homeImg.setImageResource(R.drawable.tab_home_s);
            homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        } else if (fragment instanceof MineFragment) {
            mineImg.setImageResource(R.drawable.tab_mine_s);
            mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        }
    }

    /**
     * Three cases: with nothing shown yet, `to` is simply added; when switching to a different
     * fragment, the current one is hidden and `to` is either added on first use or shown again;
     * when `to` is already current, no transaction is committed. commitAllowingStateLoss lets the
     * switch go through even after the state has been saved. Exceptions are printed and swallowed,
     * so an exception thrown before mCurrentFragment is assigned leaves it unchanged.
     */
    private void showFragmentView(Fragment to) {
        try {
            synchronized (this) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (mCurrentFragment == null && !to.isAdded()) {
                    transaction.add(R.id.main_fragment, to).commitAllowingStateLoss();
                } else if (mCurrentFragment != to) {
                    if (!to.isAdded()) {
                        transaction.hide(mCurrentFragment).add(R.id.main_fragment, to)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.hide(mCurrentFragment).show(to).commitAllowingStateLoss();
                    }
                }
                // This is set even when no transaction was committed. Tab clicks and
                // onActivityResult read it.
                mCurrentFragment = to;
                // The transparent status bar color is applied only when setStatusBarDarkTheme
                // reports success. This runs on every switch.
                if (StatusBarUtil.setStatusBarDarkTheme(this, false)) {
                    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectFragment(Fragment fragment) {
        setChooseFragmentIconStatus(fragment);
        showFragmentView(fragment);
    }

    @Override
    public void onSelectFragment(String tag) {
        // Maps a tag to its stored fragment. An unknown tag returns without changing anything.
        // Unlike onClick, there is no check for the fragment already shown, but in that case
        // showFragmentView commits no transaction.
        BaseFragmentTemp fragment = null;
        switch (tag) {
            case FRAGMENT_HOME_TAG:
                fragment = homeFragment;
                break;
            case FRAGMENT_MINE_TAG:
                fragment = mineFragment;
                break;
        }
        if (fragment == null) {
            return;
        }
        onSelectFragment(fragment);
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public BaseFragmentTemp getHomeFragment() {
        return homeFragment;
    }

    @Override
    public BaseFragmentTemp getMineFragment() {
        return mineFragment;
    }

    /**
     * 两秒内再次按返回键退出
     */
    @Override
    public void onBackPressed() {
        // Example: with firstTime at 0, a press at 10000 gives a gap of 10000, which is over 2000,
        // so a toast is shown and firstTime becomes 10000. A second press at 11500 gives a gap of
        // 1500 and exits. A press at 12500 instead starts a new window.
        long nextTime = System.currentTimeMillis();
        if (nextTime - firstTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
            firstTime = nextTime;
            //显示插屏广告
            if (LoadconfUtils.showAd(this)) {
                if (mCurrentFragment instanceof HomeFragment) {
                    User user = UserManager.Companion.getInstance(this).getUser();
                    if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(this).isLogin()) {
                        finish();
                        super.onBackPressed();
                    } else {
                        loadExitInsertAd();
                    }
                }
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示退出插屏广告对话框
     */
    private void loadExitInsertAd() {
        ExitInsertAdDialog exitInsertAdDialog = ExitInsertAdDialog.newInstance();
        exitInsertAdDialog.setBtnClickListener(new ExitInsertAdDialog.BtnClickListener() {
            @Override
            public void onPositive() {
                exitInsertAdDialog.dismiss();
            }

            @Override
            public void onNegative() {
                System.exit(0);
            }
        });
        exitInsertAdDialog.show(getFragmentManager(), MainActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
