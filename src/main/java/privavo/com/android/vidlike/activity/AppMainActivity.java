/*
 * Hosts the app's main screen. A bottom bar switches among browser, download, file and user
 * content views, which initView binds from the layout and the lifecycle methods drive. EventBus
 * subscribers, registered in onCreate and unregistered in onDestroy, receive download, watermark,
 * fragment-init, push and config events on the main thread; many are forwarded to the file view or
 * refresh the download badge. onActivityResult routes picker results by request code to
 * MainHomePresenter. Some dialogs are built once and reused, dismissDialog closes them on resume
 * and pause, and initDownOrWhatsAppSt counts work on a background thread before posting the badge
 * update to the UI handler.
 */
package privavo.com.android.vidlike.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.download.BrowserActivity;
import privavo.com.android.vidlike.activity.download.DownloadActivity;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.LocalGifInfoBean;
import privavo.com.android.vidlike.event.AddDownloadResponselEvent;
import privavo.com.android.vidlike.event.AgentDownEvent;
import privavo.com.android.vidlike.event.BgMusicErrorEvent;
import privavo.com.android.vidlike.event.DownloadedEvent;
import privavo.com.android.vidlike.event.DownloadingEvent;
import privavo.com.android.vidlike.event.FaceBookLoginEvent;
import privavo.com.android.vidlike.event.FirebaseConfigEvent;
import privavo.com.android.vidlike.event.ImageFragInitFinishEvent;
import privavo.com.android.vidlike.event.PhotoDeleteEvent;
import privavo.com.android.vidlike.event.PushMessageEvent;
import privavo.com.android.vidlike.event.RingToneFragInitFinishEvent;
import privavo.com.android.vidlike.event.VideoFragInitFinishEvent;
import privavo.com.android.vidlike.event.WhatsAppEvent;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.service.SystemServer;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PathUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;
import privavo.com.android.vidlike.view.dialog.DialogManager;
import privavo.com.android.vidlike.view.main.MainBrowserContentView;
import privavo.com.android.vidlike.view.main.MainFileContentView;
import privavo.com.android.vidlike.view.main.MainFind2ContentView;
import privavo.com.android.vidlike.view.main.MainHomePresenter;
import privavo.com.android.vidlike.view.main.MainHomeView;
import privavo.com.android.vidlike.view.main.MainDownloadContentView;
import privavo.com.android.vidlike.view.main.MainUserContentView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.login.LoginManager;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.utils.WaterMarkEvent;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.zhihu.matisse.Matisse;
import com.zk.libthirdsdk.utils.LogEx;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

/**
 * Acts as the MainHomeView for MainHomePresenter and as the single click listener for the bottom
 * bar, search field, download icon and login cover. onClick tells these apart by view id.
 */
@SuppressWarnings("unused")
public class AppMainActivity extends BaseActivity implements View.OnClickListener, MainHomeView {

    /**
     * Shared log tag for the LogEx, LogPool, Logger and LogUtil calls in this activity.
     */
    private static String TAG = "OverSeaLog_AppMainActivity";

    /**
     * 首页
     */
    private MainBrowserContentView browserContentView;
    /**
     * 下载
     */
    private MainDownloadContentView downloadContentView;
    /**
     * 文件
     */
    private MainFileContentView fileContentView;

    /**
     * 我的
     */
    private MainUserContentView userContentView;

    /**
     * Assigned by createPresenter near the end of initView. onActivityResult calls it without a
     * null check, so it must be set before any picker result can arrive.
     */
    private MainHomePresenter presenter;

    /**
     * 底部菜单按钮
     */
    private LinearLayout ll_bar_browser;
    /**
     * The remaining tab containers. Each one is a click target whose id onClick compares against
     * the clicked view's id.
     */
    private LinearLayout ll_bar_download;
    private LinearLayout ll_bar_find;
    private LinearLayout ll_bar_file;
    private LinearLayout ll_bar_me;
    /**
     * Tab icons. On each tab switch every icon is reset to its normal resource and only the chosen
     * one gets its "_sel" resource.
     */
    private ImageView iv_bar_browser;
    private ImageView iv_bar_download;
    private ImageView iv_bar_find;
    private ImageView iv_bar_file;
    private ImageView iv_bar_me;

    public View ve_file_red_dian;//文件菜单的小红点
    public View tab_red_dian_notifi;//downloads 的小红点


    /**
     * Top bar with the search field and download icon. It is public so other code can reach it,
     * and onClick hides it only when the user tab is chosen.
     */
    public RelativeLayout rl_top_tab;
    /**
     * Menu icon that is handed to browserContentView in initView. It is visible only while the
     * browser tab is selected.
     */
    private ImageView iv_menu;

    /**
     * Works like a button rather than an input. A click opens BrowserActivity, and initView turns
     * off long-click and text selection on it.
     */
    private EditText et_search_down;
    private ImageView icon_tab_download;
    /**
     * Badge holding the count computed in initDownOrWhatsAppSt. It is hidden when that count is
     * zero.
     */
    private TextView tv_download_number;

    /**
     * Dialog slots. rememberDialog, logoutDialog and loadingDialog are built on first use and
     * shown again afterwards, while agentDownDialog is rebuilt on every call. dismissDialog closes
     * whichever of them are open.
     */
    private Dialog loadingDialog, rememberDialog, logoutDialog, newFileDownloadDialog, deleteDialog, agentDownDialog;
    private Button button_login2;
    private RelativeLayout view_cover_login;

    /**
     * These two views exist only after rememberDialog has been inflated once, which is why the
     * reuse path null-checks them.
     */
    private RelativeLayout rl_quick_copy_down;
    private Switch st_quick_copy_down;

    /**
     * Gift area and its animation. The area is hidden when the browser tab is chosen, and onPause
     * cancels the animation if it is running.
     */
    private LinearLayout setting_gift_fl;
    private LottieAnimationView animationView;

    /**
     * Link and configure id last passed to rememberDialog. The download button reads these fields
     * instead of capturing its parameters, so a reused dialog downloads the newest link rather
     * than the one it was built with.
     */
    private String remLink, configureId;
    private EditText mRememberEditText;
    /**
     * Taken from the "download_notifi" extra (default false) in onCreate and onNewIntent. onResume
     * uses it once to open DownloadActivity and then clears it.
     */
    private boolean downloadNotification;
    /**
     * Set when onActivityResult has already reloaded the file list. The next onResume then skips
     * its delayed refresh a single time and resets the flag.
     */
    private boolean resultRefresh;
    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * press always differs from the current time by more than 2000 ms, so the toast always appears
     * first.
     */
    private long exitTime = 0;
    /**
     * Fetched lazily inside the worker runnable of initDownOrWhatsAppSt and then kept for later
     * counts.
     */
    private FileDownloadDataDao dao;
    /**
     * True from onCreate or onResume until onPause. It decides whether the Facebook login dialog
     * may be shown and whether receiver() starts SystemServer.
     */
    private boolean isFront = false;

    /**
     * The loading-view part of MainHomeView is not used here: getBundle and getLoadingView return
     * null and the loading methods do nothing. Progress is shown through loadingDialog() instead.
     */
    @Override
    public Bundle getBundle() {
        return null;
    }

    /**
     * Gives the presenter this activity as its context.
     */
    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }

    @Override
    public LoadingView getLoadingView() {
        return null;
    }

    @Override
    public void hideLoadingDialog() {
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
    }

    @Override
    public void showLoadingDialog(String title, String message, boolean cancelable) {
    }

    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
    }

    /**
     * setContentView must come before initView so findViewById can resolve views. initView must
     * come before EventBus registration and the update check because most handlers, and
     * fileContentView.mHandler, use the views assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        isFront = true;

        // Records whether the activity was opened with the "download_notifi" extra. The extra
        // defaults to false when it is absent.
        downloadNotification = getIntent().getBooleanExtra("download_notifi",false);
        LogEx.getInstance().d(TAG, "onCreate! downloadNotification:" + downloadNotification);

        initView();
        EventBus.getDefault().register(this);
        // isFront was set to true just above, so receiver() always starts SystemServer at this
        // point.
        receiver();

        //检测更新
        Utils.updateCheck(this, false, fileContentView.mHandler);

        //升级firebase远程配置
        FirebaseRemoteManager.firebaseRemoteConfig();
    }

    /**
     * Only refreshes the flag from the new intent. The onResume that follows a new intent is what
     * acts on it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        downloadNotification = intent.getBooleanExtra("download_notifi",false);
        LogEx.getInstance().d(TAG, "onNewIntent! downloadNotification:" + downloadNotification);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears both this activity's dialogs and the ones held by DialogManager, so none survive
        // a return from another screen.
        dismissDialog();
        DialogManager.getInstance().dismissAllDialog(this);

        LogEx.getInstance().d(TAG, "onResume mypid:" + Process.myPid());
        if (downloadNotification) {//下载完成通知栏提示进入APP
            // Cleared before starting DownloadActivity so later resumes do not open it again.
            downloadNotification = false;
            startActivity(new Intent(this, DownloadActivity.class));
        }

        // After a delete result, onActivityResult has already called needLoadData. For example,
        // returning with request 101 and RESULT_OK sets resultRefresh to true, this resume skips
        // the 150 ms rescan and resets the flag, and the next resume rescans normally.
        if (!resultRefresh) {
            //回到前台，延迟0.15s 搜索系统文件
            ThreadManager.getUiHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI handler 150 ms after resume and asks the file view to reload
                    // its data.
                    fileContentView.needRefreshData();
                }
            }, 150);
        } else {
            resultRefresh = false;
        }

        // Marks the activity as foreground both locally and in PtFilePathManages, then passes the
        // resume on to the download and browser views.
        isFront = true;
        //设置当前在前台
        PtFilePathManages.getInstance().setIsFront(true);
        downloadContentView.onResume();
        browserContentView.onResume();

        /**
         * 显示固定下载中 小图标
         */
        initDownOrWhatsAppSt();
        //刷新推送小红点
        userContentView.refreshPushDot();

        //检测应用内更新
        AppDialogManager.checkUpdate(this, fileContentView.mHandler);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so that EventBus handlers firing from now on, such as
        // onFaceBookLoginEvent, treat the activity as in the background.
        isFront = false;
        dismissDialog();
        DialogManager.getInstance().dismissAllDialog(this);
        // Sets every value in the file view's video and image refresh maps to "1" before the
        // activity leaves the foreground.
        for (Map.Entry<String, String> entry : fileContentView.ptRefreshVideoMap.entrySet()) {
            entry.setValue("1");
        }
        for (Map.Entry<String, String> entry : fileContentView.ptRefreshImageMap.entrySet()) {
            entry.setValue("1");
        }
        //设置当前没在前台
        PtFilePathManages.getInstance().setIsFront(false);
        downloadContentView.onPause();

        // Cancels the gift animation only when it is running; a null view or an idle animation is
        // left alone.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
        // Pauses ringtone playback in the file view whenever the activity is no longer visible.
        fileContentView.ringtongPause();
    }

    /**
     * Back-press handling: in multi-select mode a back press only leaves that mode. Otherwise, a
     * press at t=0 shows the toast and stores exitTime, a second press at t=1500 falls through to
     * super and leaves, and a second press at t=2500 shows the toast again and restarts the
     * window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (fileContentView.rl_delete.getVisibility() == View.VISIBLE) {//删除更多状态
                fileContentView.cancelSelStatus();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.shortToast(getString(R.string.a_back_exit_notice));
                    exitTime = System.currentTimeMillis();
                } else {
                    // A second press within 2000 ms of the toast goes to the default handling,
                    // which finishes the activity.
                    return super.onKeyDown(keyCode, event);
                }
            }
            // The key is consumed, so the first press never leaves the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogPool.e(TAG, "onDestroy()");
        // Undoes the registrations made in onCreate so that neither the locale receiver nor
        // EventBus delivers to a destroyed activity.
        this.unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(this);

        // Drops the references to the dialogs. agentDownDialog is not cleared here.
        deleteDialog = null;
        rememberDialog = null;
        loadingDialog = null;
        logoutDialog = null;
        newFileDownloadDialog = null;

        // Passes the destroy on to the content views that have their own cleanup; userContentView
        // gets no call.
        fileContentView.onDestroy();
        downloadContentView.onDestroy();
        browserContentView.onDestroy();

        if (animationView != null) {
            animationView.clearAnimation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult: " + requestCode + ", " + resultCode);
        // Request 101 is the delete flow. The filter view is reset to mode 0 whatever the result
        // code. Only RESULT_OK reloads the current page with the label and reload flag returned in
        // the result intent.
        if (requestCode == 101) {//删除
            showOrHideFilterView(0);
            if (resultCode == Activity.RESULT_OK) {
                // Tells the upcoming onResume that the list has just been reloaded here, so it can
                // skip its own refresh.
                resultRefresh = true;
                String lableSel = data.getStringExtra("lableSel");
                boolean needReLoadData = data.getBooleanExtra("needReLoadData",false);
                fileContentView.needLoadData(fileContentView.pageIndex, lableSel, needReLoadData);
            }
        } else {
            // Request codes up to 11 are treated as Matisse picker results and are handled only on
            // RESULT_OK. Any other code above 11 is ignored.
            if(requestCode <= 11){
                if (resultCode == Activity.RESULT_OK) {
                    List<String> outputPaths = Matisse.obtainPathResult(data);
                    switch (requestCode){
                        case 1: // 2 选一张视频
                        case 2:
                            // Video requests 1 and 2 pass only the first picked path, along with
                            // the request code, to the presenter's watermark check.
                            presenter.checkWatermarkVideo(outputPaths.get(0),requestCode);
                            break;
                        case 6: // 6 pp
                        case 7: // 7 ins
                        case 3: // 3 选一张图片
                        case 4:
                            // Requests 3, 4, 6 and 7 all go to the image watermark check with the
                            // first path and their own request code.
                            presenter.checkWatermarkImage(outputPaths.get(0),requestCode);
                            break;
                        case 5: // 5 选择多张图,合成MV
                            // Merging needs at least two images. With exactly one picked path the
                            // check is skipped and an error toast is shown instead.
                            if(outputPaths.size() > 1){
                                presenter.checkMergeImages(outputPaths);
                                StatisticsManager.Companion.statistics(this,"appvideo_wm_34");
                            }else{
                                com.seldarel.commonlib.utils.toast.ToastUtil.showMessage(getString(R.string.text_merge_error));
                            }
                            break;
                        case 10:
                            // Request 10 sends the first picked video to the presenter's
                            // video-to-GIF check.
                            presenter.checkVideoToGif(outputPaths.get(0),requestCode);
                            break;
                        case 11: // 视频提取背景声音
                            presenter.checkExtractVideoBgMusic(outputPaths.get(0),requestCode);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each tab branch shows one content view, hides the others, resets all five bar icons, sets
     * the search hint and logs an event through UmengEvent. The find branch hides all four managed
     * views and does not change the find content view's own visibility.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ll_bar_browser.getId()) {
            browserContentView.setVisibility(View.VISIBLE);
            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.GONE);
            userContentView.setVisibility(View.GONE);
            rl_top_tab.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.VISIBLE);
            // The gift area is hidden only in this branch; the other tabs leave its visibility
            // unchanged.
            setting_gift_fl.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_find_sel);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            et_search_down.setHint(getString(R.string.text_search_enter_url));
            UmengEvent.event(getApplicationContext(), "VD_199");
        } else if (v.getId() == ll_bar_download.getId()) {
            browserContentView.setVisibility(View.GONE);
            downloadContentView.setVisibility(View.VISIBLE);
            fileContentView.setVisibility(View.GONE);
            userContentView.setVisibility(View.GONE);
            rl_top_tab.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_find);
            iv_bar_download.setImageResource(R.mipmap.bot_download_sel);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            et_search_down.setHint(getString(R.string.text_search_enter_url));
            UmengEvent.event(getApplicationContext(), "VD_197");
        } else if (v.getId() == ll_bar_find.getId()) {
            browserContentView.setVisibility(View.GONE);
            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.GONE);
            userContentView.setVisibility(View.GONE);
            rl_top_tab.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_find);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find_sel);
            iv_bar_file.setImageResource(R.drawable.bot_file);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            et_search_down.setHint(getString(R.string.text_search_enter_url));
            UmengEvent.event(getApplicationContext(), "VD_198");
        } else if (v.getId() == ll_bar_file.getId()) {
            browserContentView.setVisibility(View.GONE);
            downloadContentView.setVisibility(View.GONE);
            // Opening the file tab clears its red dot, which setfileContentViewRedDian sets only
            // while the file view is hidden.
            ve_file_red_dian.setVisibility(View.GONE);
            fileContentView.setVisibility(View.VISIBLE);
            userContentView.setVisibility(View.GONE);
            rl_top_tab.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_find);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file_sel);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            // Leaves the file view's delete state each time its tab is chosen.
            fileContentView.hideViewDelete();
            UmengEvent.event(CoreApplication.getInstance(), "VD_122");
            et_search_down.setHint(getString(R.string.text_search_enter_url));
        } else if (v.getId() == ll_bar_me.getId()) {
            browserContentView.setVisibility(View.GONE);
            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.GONE);
            userContentView.setVisibility(View.VISIBLE);
            // The user tab is the only tab that hides the top search bar.
            rl_top_tab.setVisibility(View.GONE);
            iv_menu.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_find);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file);
            iv_bar_me.setImageResource(R.drawable.bot_me_sel);
            UmengEvent.event(this, "VD_131");
        } else if (v.getId() == button_login2.getId()) {
            // Hides the login cover before handing the click to the user view's login flow.
            view_cover_login.setVisibility(View.GONE);
            userContentView.onLoginButtonClick();
        } else if (v.getId() == view_cover_login.getId()) {
            view_cover_login.setVisibility(View.GONE);
        } else if (v.getId() == et_search_down.getId()) {
            // Opens BrowserActivity whichever tab is visible.
            if (downloadContentView.getVisibility() == View.VISIBLE) {
                startActivity(new Intent(this, BrowserActivity.class));
            } else {
                startActivity(new Intent(this, BrowserActivity.class));
            }
            UmengEvent.event(CoreApplication.getInstance(), "VD_079");
        }else if (v.getId() == icon_tab_download.getId()) {
            // The download icon in the top bar always opens the download list screen.
            startActivity(new Intent(this, DownloadActivity.class));
        } else if (v.getId() == setting_gift_fl.getId()) {

        }
    }


    /**
     * Keeps a reference to the presenter so it can be used directly, and also returns it. initView
     * calls this after every view is bound.
     */
    protected PresenterTemplate createPresenter() {
        presenter = new MainHomePresenter(this);
        return presenter;
    }

    /**
     * 初始化组件
     */
    private void initView() {
        //获取屏幕信息
        getDisplayMetrics();
        // The gift area shares this activity as its listener, but its branch in onClick has no
        // body.
        setting_gift_fl = findViewById(R.id.setting_gift_fl);
        animationView = findViewById(R.id.setting_gift);
        setting_gift_fl.setOnClickListener(this);
        // The content views are bound here. Download and file start hidden; browser and user keep
        // the visibility set in the layout, and the find view only has its data initialised.
        browserContentView = findViewById(R.id.home_content_browser);
        downloadContentView = findViewById(R.id.home_content_download);
        userContentView = findViewById(R.id.home_content_my);
        fileContentView = findViewById(R.id.home_content_file);
        ((MainFind2ContentView) findViewById(R.id.home_content_find)).initData();
        downloadContentView.setVisibility(View.GONE);
        fileContentView.setVisibility(View.GONE);

        ll_bar_browser = findViewById(R.id.ll_bar_browser);
        ll_bar_download = findViewById(R.id.ll_bar_download);
        ll_bar_find = findViewById(R.id.ll_bar_find);
        ll_bar_file = findViewById(R.id.ll_bar_file);
        ll_bar_me = findViewById(R.id.ll_bar_me);
        // The file-tab red dot field is bound to the layout id ve_red_dian.
        ve_file_red_dian = findViewById(R.id.ve_red_dian);
        tab_red_dian_notifi = findViewById(R.id.tab_red_dian_notifi);

        rl_top_tab = findViewById(R.id.rl_top_tab);
        iv_menu = findViewById(R.id.iv_menu);
        // The browser view receives the top-bar menu icon so it can act on it while its tab is
        // active.
        browserContentView.setIvMenuView(iv_menu);

        et_search_down = findViewById(R.id.et_search_down);
        icon_tab_download = findViewById(R.id.icon_tab_download);
        tv_download_number = findViewById(R.id.tv_download_number);

        iv_bar_browser = findViewById(R.id.iv_bar_browser);
        iv_bar_file = findViewById(R.id.iv_bar_file);
        iv_bar_me = findViewById(R.id.iv_bar_me);
        iv_bar_find = findViewById(R.id.iv_bar_find);
        iv_bar_download = findViewById(R.id.iv_bar_download);

        // Every bar container and both top-bar controls are routed to onClick, which tells them
        // apart by id.
        ll_bar_browser.setOnClickListener(this);
        ll_bar_download.setOnClickListener(this);
        ll_bar_find.setOnClickListener(this);
        ll_bar_file.setOnClickListener(this);
        ll_bar_me.setOnClickListener(this);
        et_search_down.setOnClickListener(this);
        icon_tab_download.setOnClickListener(this);

        //禁止长按剪切复制
        et_search_down.setLongClickable(false);
        // Long-click and text selection are turned off so that the field only works as a tap
        // target.
        et_search_down.setTextIsSelectable(false);

        button_login2 = findViewById(R.id.button_login2);
        button_login2.setOnClickListener(this);
        view_cover_login = findViewById(R.id.view_cover_login);
        view_cover_login.setOnClickListener(this);

        // With no stored token the user is registered. With a token, registration is repeated only
        // when the server stored at registration is non-empty and differs from IRequest.BASE_URL,
        // ignoring case; an empty stored server value keeps the current token.
        String token = PrefUtil.getString(this, PrefUtil.KEY_USER_TOKEN);
        LogPool.e(TAG, "user token empty:" + TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)) {
            CommonApiUtils.userRegister();
        } else {
            String register_token_server = PrefUtil.getString(this, PrefUtil.KEY_REGISTER_TOKEN_SERVER);
            if (!TextUtils.isEmpty(register_token_server) && !IRequest.BASE_URL.equalsIgnoreCase(register_token_server)) {
                Logger.d(TAG, "server环境有变，重新注册totken");
                CommonApiUtils.userRegister();
            }
        }

        // The presenter is created after all views are bound, so its first use already finds them.
        createPresenter();

        // VERSION_CODES.R is API 30 (Android 11). On that version and later the download tab is
        // hidden, while its content view stays reachable through events and screens such as
        // DownloadActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//11 以上 app内下载页面下线
            ll_bar_download.setVisibility(View.GONE);
        }
    }


    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Each dialog is dismissed only if it exists and is showing, except newFileDownloadDialog,
        // which is dismissed whenever it is non-null.
        if (rememberDialog != null && rememberDialog.isShowing()) {
            rememberDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        if (newFileDownloadDialog != null) {
            newFileDownloadDialog.dismiss();
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (agentDownDialog != null && agentDownDialog.isShowing()) {
            agentDownDialog.dismiss();
        }
    }


    /**
     * 设置文件列表界面是否有新下载的视频
     */
    public void setfileContentViewRedDian() {
        // The dot is set only while the file list is hidden, so new files arriving while the user
        // is looking at it mark nothing.
        if (fileContentView.getVisibility() != View.VISIBLE) {
            ve_file_red_dian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕宽和高
     */
    private void getDisplayMetrics() {
        // Writes the default display size into the static Globals fields so that other code can
        // read it without a context.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Globals.heightPixels = dm.heightPixels;
        Globals.widthPixels = dm.widthPixels;
        Logger.d("getDisplayMetrics :" + Globals.widthPixels + "X" + Globals.heightPixels);
    }

    /**
     * getLocalGifList stores the list it is given in this field and returns nothing.
     */
    List<LocalGifInfoBean> allLocalGifList;

    /**
     * 保存本地gif列表
     *
     * @param allLocalGifList
     */
    public void getLocalGifList(List<LocalGifInfoBean> allLocalGifList) {
        this.allLocalGifList = allLocalGifList;
    }

    /**
     * 记住连接,提示用户下载
     */
    private void rememberLink() {
        // After a 200 ms delay, the clipboard text is reduced to a URL and compared with the last
        // link already handled. A new link is saved as handled whether or not a dialog is shown,
        // so each clipboard link prompts at most once.
        ThreadManager.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = SystemUtils.getTextFromClip(getApplicationContext());
                if (!TextUtils.isEmpty(text)) {
                    String downUrl = UrlUtils.getPatternUrl(text);
                    String remember_link = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_REMEMBER_LINK);
                    if (TextUtils.isEmpty(remember_link) || !downUrl.equals(remember_link)) {
                        String configure_id = Utils.downloadLinkCheck(getApplicationContext(), downUrl);
                        // The dialog appears only for a configure id other than "-0" or "-1", and
                        // only if UrlUtils does not classify the URL as a YouTube link.
                        if (!configure_id.equals("-0") && !configure_id.equals("-1") && !UrlUtils.isYoutubeUrl(downUrl)) {
                            rememberDialog(downUrl, configure_id);
                        }
                        //记录已处理的链接
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_REMEMBER_LINK, downUrl);
                    }
                }
            }
        }, 200);
    }


    /**
     * 记住多下载弹出层
     */
    private void rememberDialog(String rememberlink, String configure_id) {
        LogPool.e(TAG, "rememberDialog show");
        // Kept in fields so that the click listener of the reused dialog downloads the newest
        // link.
        this.remLink = rememberlink;
        this.configureId = configure_id;
        //如果dialog已经被创建，则直接弹出
        if (rememberDialog != null) {
            // Reuse path: the dialog is shown again with the new link. The quick-copy row follows
            // KEY_DOWN_QUICK_TYPE, and when the row is shown its switch is reset to off.
            rememberDialog.show();
            if (null != mRememberEditText) {
                mRememberEditText.setText(rememberlink);
            }
            if (PrefUtil.getInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE) == 1) {
                if (rl_quick_copy_down != null) {
                    rl_quick_copy_down.setVisibility(View.GONE);
                }
            } else {
                if (rl_quick_copy_down != null) {
                    rl_quick_copy_down.setVisibility(View.VISIBLE);
                }
                if (st_quick_copy_down != null) {
                    // If the switch was on, setChecked(false) runs its change listener, which
                    // writes 0 to KEY_DOWN_QUICK_TYPE; this fits this branch, where the value is
                    // already not 1.
                    st_quick_copy_down.setChecked(false);
                }
            }
            return;
        }
        //如果没有被创建过，则创建dialog
        rememberDialog = new Dialog(this, R.style.BottomDialog);
        @SuppressLint("InflateParams")
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_remember_download, null);
        rememberDialog.setContentView(view);
        mRememberEditText = view.findViewById(R.id.et_d_text);
        Button bt_a_download = view.findViewById(R.id.bt_a_download_now);
        rl_quick_copy_down = view.findViewById(R.id.rl_quick_copy_down);
        st_quick_copy_down = view.findViewById(R.id.st_quick_copy_down);
        mRememberEditText.setText(rememberlink);
        // Same visibility rule as the reuse path: the row is hidden only when the stored quick
        // type is exactly 1.
        if (PrefUtil.getInt(this, PrefUtil.KEY_DOWN_QUICK_TYPE) != 1) {
            rl_quick_copy_down.setVisibility(View.VISIBLE);
        } else {
            rl_quick_copy_down.setVisibility(View.GONE);
        }


        // Turning the switch on stores 1, so the next time the dialog is shown its row is hidden.
        // Turning it off stores 0.
        st_quick_copy_down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("st_quick_copy_down onCheckedChanged: " + isChecked);
                if (isChecked) {
                    PrefUtil.saveInt(getApplicationContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
                    UmengEvent.event(getApplicationContext(), "VD_092");
                } else {
                    PrefUtil.saveInt(getApplicationContext(), PrefUtil.KEY_DOWN_QUICK_TYPE, 0);
                }
            }
        });

        //开始下载，跳转下载列表
        bt_a_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until onAddDownloadResponselEvent or dismissDialog
                // closes it.
                loadingDialog();

                //开始下载(父任务)
                Utils.regularUrl(remLink, configureId, 1);
                // Dismissing here also runs the dismiss listener registered below.
                rememberDialog.dismiss();

                UmengEvent.event(AppMainActivity.this, "VD_016",
                        "yes_or_not", "0");
            }
        });
        //取消记住连接
        rememberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs on every dismissal of this dialog, whether it comes from the button, an outside
            // touch, or dismissDialog during resume and pause.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogUtil.d(TAG, "rememberDialog DismissListener");
                UmengEvent.event(AppMainActivity.this, "VD_016",
                        "yes_or_not", "1");
            }
        });


        // Stretches the inflated content to the full screen width before the window is placed at
        // the bottom.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margin.width = this.getResources().getDisplayMetrics().widthPixels;//宽度全屏
        view.setLayoutParams(margin);
        rememberDialog.setCanceledOnTouchOutside(true);    //设置点击Dialog外部任意区域关闭Dialog
        // The window is null-checked before its gravity and animation are set.
        if (rememberDialog.getWindow() != null) {
            rememberDialog.getWindow().setGravity(Gravity.BOTTOM);
            rememberDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        }
        // Showing a dialog for an activity that is finishing can fail on a window that is going
        // away, so the show is skipped in that case.
        if (!this.isFinishing()) {
            rememberDialog.show();
        }
    }

    /**
     * 取消授权确认弹出层
     */
    public void logoutConfirmDialog() {
        // Built once, then only shown again on later calls; the title text is fixed, so there is
        // nothing to refresh.
        LogPool.e(TAG, "logoutConfirmDialog show");
        //如果dialog已经被创建，则直接弹出
        if (logoutDialog != null) {
            logoutDialog.show();
            return;
        }
        logoutDialog = new Dialog(this);
        @SuppressLint("InflateParams")
        final View view = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        Button bt_d_cancel = view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = view.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(getString(R.string.fb_login_out_content));

        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });

        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out of the Facebook SDK, clears the stored nickname and icon, and redraws
                // the user view before closing the dialog.
                LoginManager.getInstance().logOut();
                PrefUtil.saveString(AppMainActivity.this, PrefUtil.KEY_FB_NICKNAME, null);
                PrefUtil.saveString(AppMainActivity.this, PrefUtil.KEY_FB_ICON, null);
                userContentView.setUserInformation();
                logoutDialog.dismiss();
            }
        });

        // A window feature has to be requested before setContentView, so this order must stay.
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(view);
        logoutDialog.show();
    }

    /**
     * 加载框
     */
    public void loadingDialog() {
        // Like the other reused dialogs, it is created on first use. Outside touches do not close
        // it; it is closed by onAddDownloadResponselEvent, onBgMusicErrorEvent or the lifecycle
        // dismissDialog calls.
        LogPool.e(TAG, "loadingDialog show");
        //如果dialog已经被创建，则直接弹出
        if (loadingDialog != null) {
            loadingDialog.show();
            return;
        }
        loadingDialog = new Dialog(this);
        @SuppressLint("InflateParams")
        final View view = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        loadingDialog.show();
        Logger.d("loadingDialog1 = " + loadingDialog);
    }


    /**
     * 系统广播处理
     */
    private void receiver() {
        // Listens only for locale changes and is registered with the highest priority value.
        // onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        //注册广播
        this.registerReceiver(myReceiver, intentFilter);
        // Starts SystemServer only when the activity counts as foreground, which is always the
        // case when onCreate calls this.
        if (isFront) {//在前台，启动系统广播信息监听
            startService(new Intent(this, SystemServer.class));
        }
    }


    //广播接受者
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        // The receiver is a field initialiser, so it exists before receiver() registers it in
        // onCreate.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在BroadcastReceiver中 不允许开启线程!!! //当onReceive()函数执行完之后，当前自定义的BroadcastReceiver就被销毁了，如果再另开线程取执行一些任务，容易被kill。
            String action = intent.getAction();
            Logger.d("myReceiver action:" + action);
            if (!TextUtils.isEmpty(action)) {
                // A locale change finishes the activity.
                if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {//监听语言切换
                    finish();
                }
            }
        }
    };


    /**
     * 显示FB登录弹窗
     *
     * @param FaceBookLoginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceBookLoginEvent(FaceBookLoginEvent FaceBookLoginEvent) {
        // An event that arrives while the activity is in the background is dropped, not queued, so
        // no login dialog appears for it later.
        if (isFront) {//前台才能显示FB登录界面
            DialogManager.getInstance().fbLoginDialogShow(this, FaceBookLoginEvent.link);
        }
    }

    /**
     * 代理下载提示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgentDownEvent(AgentDownEvent event) {
        // The event's minute count is put into the notice text of a confirm-style dialog.
        agentDownDialogShow(event.getMin());
    }

    /**
     * 背景音乐提取失败提示
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgMusicErrorEvent(BgMusicErrorEvent event) {
        // Closes every open dialog of this activity, including any loading dialog, before showing
        // the failure toast.
        dismissDialog();
        ToastUtil.shortToast(getString(R.string.text_get_bgmusic_fail));
    }


    /**
     * 代理下载弹窗
     */
    private void agentDownDialogShow(int min) {
        LogPool.e(TAG, "agentDownDialogShow show");
        // Unlike the reused dialogs, this one is rebuilt on every event. Any copy still showing is
        // dismissed first so that only one is on screen.
        if (agentDownDialog != null && agentDownDialog.isShowing()) {
            agentDownDialog.dismiss();
        }
        //创建dialog
        agentDownDialog = new Dialog(this);
        @SuppressLint("InflateParams")
        final View view = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        Button bt_d_cancel = view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = view.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        // The minute count is turned into a string by concatenation and used as the format
        // argument of the notice.
        tv_dialog_title.setText(getString(R.string.text_agent_down_notice, min + ""));
        // With the cancel button hidden, OK is the only button and simply closes the dialog.
        bt_d_cancel.setVisibility(View.GONE);
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agentDownDialog.dismiss();
            }
        });
        agentDownDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        agentDownDialog.setContentView(view);
        if (!this.isFinishing()) {
            agentDownDialog.show();
        }
    }


    /**
     * 更新作品集界面UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusUpdateData(String event) {
        // Receives every String posted on EventBus and compares it with fixed command names.
        // Unknown strings, and "refresh_browser_popular_event", change nothing.
        Logger.d("====onEventBusUpdateData event:" + event);

        // Switches to the file view and moves its pager to page 3. The page is set only when it is
        // not already current, and the pager is null-checked because the file view may not have
        // created it yet.
        if (event.equals("show_gif_tab_view")) {
            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.VISIBLE);
            userContentView.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_browser);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file_sel);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            if (fileContentView.mViewPager != null){
                if(fileContentView.mViewPager.getCurrentItem() != 3){
                    fileContentView.mViewPager.setCurrentItem(3);
                }
            }

            // After switching to the GIF page, DialogManager decides whether to ask for a store
            // rating.
            DialogManager.getInstance().needGpScore(this);
        } else if (event.equals("show_video_tab_view")) {
            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.VISIBLE);
            userContentView.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_browser);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file_sel);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            if (fileContentView.mViewPager != null){
                if(fileContentView.mViewPager.getCurrentItem() != 0){
                    // The video page is page 0, both here and in the "empty_reverse_video_jump"
                    // branch.
                    fileContentView.mViewPager.setCurrentItem(0);
                }
            }

        } else if (event.equals("show_down_whatsapp_top_view")) {//显示下载和whatsapp 监听并添加
            // Only the top-bar download icon changes; the download count badge is left as it is.
            icon_tab_download.setImageResource(R.drawable.icon_tab_download_selected);
        } else if (event.equals("show_down_status_top_view")) {//更新浏览器上的状态栏下载数和wh状态数
            initDownOrWhatsAppSt();
        } else if (event.equals("empty_reverse_video_jump")) {//直接跳转视频列表页

            downloadContentView.setVisibility(View.GONE);
            fileContentView.setVisibility(View.VISIBLE);
            userContentView.setVisibility(View.GONE);
            iv_bar_browser.setImageResource(R.mipmap.bot_browser);
            iv_bar_download.setImageResource(R.mipmap.bot_download);
            iv_bar_find.setImageResource(R.mipmap.bot_find);
            iv_bar_file.setImageResource(R.drawable.bot_file_sel);
            iv_bar_me.setImageResource(R.drawable.bot_me);
            if (fileContentView.mViewPager != null){
                if(fileContentView.mViewPager.getCurrentItem() != 0){
                    fileContentView.mViewPager.setCurrentItem(0);
                }
            }
            // Assumes the video fragment exists, since it is called without the null check used
            // for the pager.
            fileContentView.mVideoFragment.selecOneEdit();//进入多选状态
        } else if (event.equals("refresh_user_information_event")) {//刷新个人信息
            userContentView.refreshUI();
        } else if (event.equals("refresh_browser_popular_event")) {//刷新热门网址
        }
    }

    //WhatsApp事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWhatsAppEvent(WhatsAppEvent whatsAppEvent) {
        // Pure forwarder: the file view handles WhatsApp events.
        fileContentView.onWhatsAppEvent(whatsAppEvent);
    }

    /**
     * 处理自定义事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadedEvent(DownloadedEvent event) {
        // After the file view takes in the new file, the download badge is recounted, since a
        // finished download may change it.
        fileContentView.onDownloadedEvent(event);
        initDownOrWhatsAppSt();// 底部显示 下载 图标
    }

    /**
     * gif 生成带水印的文件
     *
     * @param waterMarkEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaterMarkEvent(WaterMarkEvent waterMarkEvent) {
        // Builds a file record from the event's path and type. The suffix is the text after the
        // last dot, so "/x/clip.mp4" gives "mp4"; a path with no dot gives lastIndexOf -1,
        // substring starts at 0, and the whole path becomes the suffix. A missing file reports
        // length 0.
        File file = new File(waterMarkEvent.file);
        FileInfoEntity fileInfoEntity = new FileInfoEntity();
        fileInfoEntity.setFileName(file.getName());
        fileInfoEntity.setFileSize(file.length());
        fileInfoEntity.setFileSizeStr(FileUtil.FormetFileSize(file.length()));
        fileInfoEntity.setFilePath(file.getAbsolutePath());
        fileInfoEntity.setSuffix(waterMarkEvent.file.substring(waterMarkEvent.file.lastIndexOf(".") + 1, waterMarkEvent.file.length()));
        fileInfoEntity.setFileType(waterMarkEvent.fileType);
        // Handled by calling onDownloadedEvent directly rather than posting a new event, so the
        // file view and badge update right away on this thread.
        onDownloadedEvent(new DownloadedEvent(fileInfoEntity));
    }

    /**
     * 下载事件通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadingEvent(DownloadingEvent event) {
        Logger.d("onDownloadingEvent type:" + event.getType());
        // Only type 1 opens the download detail screen; every other type is just logged.
        if (event.getType() == 1) {//开始下载，跳转到下载详情页
            startActivity(new Intent(this, DownloadActivity.class));
        }
    }

    /**
     * 视频列表初始化完成
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFragmentInitEvent(VideoFragInitFinishEvent event) {
        // The file view receives the finished-initialisation events of its video, image and
        // ringtone lists through these forwarders.
        fileContentView.onVideoFragmentInitEvent(event);
    }

    /**
     * 图片列表初始化完成
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageFragInitFinishEvent(ImageFragInitFinishEvent event) {
        fileContentView.onImageFragInitFinishEvent(event);
    }

    /**
     * 铃声列表初始化完成
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRingtoneFragInitFinishEvent(RingToneFragInitFinishEvent event) {
        fileContentView.onRingtoneFragInitFinishEvent(event);
    }

    /**
     * 删除图片事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoDeleteEvent(PhotoDeleteEvent event) {
        fileContentView.onPhotoDeleteEvent(event);
    }

    /**
     * 添加下载事件响应
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDownloadResponselEvent(AddDownloadResponselEvent event) {
        // Closes the loading dialog that the remember dialog's download button opened, once the
        // add-download response arrives.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 推送消息事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventPushMessage(PushMessageEvent event) {
        LogUtil.d(TAG, "PushMessageEvent");
        // A push message only refreshes the red dot in the user view.
        userContentView.refreshPushDot();
    }

    /**
     * 仅展示文件列表使用，展示编辑和筛选按钮显示
     *
     * @param isDelete 编辑 还是筛选
     */
    public void showOrHideFilterView(int isDelete) {
        // onActivityResult passes 0 here after a delete result; the file view decides what each
        // value shows.
        fileContentView.showOrHideFilterView(isDelete);
    }

    /**
     * 展示删除按钮
     */
    public void showViewDelete() {
        fileContentView.showViewDelete();
    }

    /**
     * 获取当前文件列表界面的页脚
     *
     * @return
     */
    public int getPageIndex() {
        // Reads the file view's public page field directly.
        return fileContentView.pageIndex;
    }


    /**
     * 延迟0.25  展示当前下载条数和WhatsApp状态数
     */
    public void initDownOrWhatsAppSt() {
        //异步线程
        ThreadManager.executeOnAsyncThreadDelay(new Runnable() {
            // After a 250 ms delay on a worker thread, this counts in-memory downloading tasks,
            // falls back to database rows with State at most 7, and counts WhatsApp status videos
            // only when both are zero. Views are then touched only in the runnable posted to the
            // UI handler.
            @Override
            public void run() {
                int downCount = 0;
                int whCount = 0;
                int countOld = 0;
                Map<String, FileDownloaderRe> downloadingTasks = MyDownloadManager.getInstance().getDownloadingTasks();
                if (downloadingTasks != null) {
                    // getDownloadingTasks is read again after the null check rather than reusing
                    // the local map.
                    downCount = MyDownloadManager.getInstance().getDownloadingTasks().size();
                }
                if (downCount == 0) {
                    //没有下载项时查询数据库中 state <= 7 的任务
                    if (dao == null) {
                        // The DAO is looked up once and kept; only this worker runnable uses it.
                        dao = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao();
                    }
                    List downloadingDatas = dao.queryBuilder().where(FileDownloadDataDao.Properties.State.le(7))
                            .build().list();
                    if (downloadingDatas != null && !downloadingDatas.isEmpty()) {
                        downCount = downloadingDatas.size();
                    }
                }

                LogEx.getInstance().d(TAG, "initDownOrWhatsAppSt downCount:" + downCount);
                //没有下载任务，去查找WhatsApp那个文件夹
                if (downCount == 0) {
                    // The status count and the previously stored count are read only when no
                    // download is pending, so with downloads pending both stay 0.
                    whCount = FileUtil.getVideoFileCount(PathUtil.setDownDir(CoreApplication.getInstance(), 0) + "/WhatsApp/Media/.Statuses");
                    countOld = PrefUtil.getInt(CoreApplication.getInstance(), PrefUtil.KEY_SV_WH_COUNT);
                    LogEx.getInstance().d(TAG, "initDownOrWhatsAppSt whCount:" + whCount + ", countOld:" + countOld);
                }

                // Copied into effectively final locals so that the posted inner runnable can
                // capture them.
                int finalDownCount = downCount;
                int finalWhCount = whCount;
                int finalCountOld = countOld;

                //UI线程
                ThreadManager.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        //下载数量
                        if (finalDownCount > 0) {
                            // With pending downloads, for example 2 tasks, the badge shows "2",
                            // the icon is selected, and updateWhatsappStNum gets 0 because the
                            // status counts are 0 in this branch.
                            tv_download_number.setVisibility(View.VISIBLE);
                            tv_download_number.setText(String.valueOf(finalDownCount));
                            icon_tab_download.setImageResource(R.drawable.icon_tab_download_selected);
                            browserContentView.setwhCount(finalWhCount);
                            if (finalWhCount > finalCountOld) {
                                browserContentView.updateWhatsappStNum(finalWhCount);
                            } else {
                                browserContentView.updateWhatsappStNum(0);
                            }
                        } else {
                            //没有下载项显示WhS状态数
                            tv_download_number.setVisibility(View.GONE);
                            // With no downloads, for example whCount 5 and countOld 3, the badge
                            // is hidden and 5 is passed on. With whCount 3 and countOld 3, the
                            // icon is also set to selected and 3 is still passed on.
                            browserContentView.setwhCount(finalWhCount);
                            if (finalWhCount > finalCountOld) {
                                browserContentView.updateWhatsappStNum(finalWhCount);
                            } else {
                                icon_tab_download.setImageResource(R.drawable.icon_tab_download_selected);
                                browserContentView.updateWhatsappStNum(finalWhCount);
                            }
                        }
                    }
                });
            }
        },250);
    }


    /**
     * firebase远程配置 升级通知
     *
     * @param firebaseConfigEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirebaseConfigEvent(FirebaseConfigEvent firebaseConfigEvent) {

        // A recommend refresh updates the in-list app ad of each file fragment that exists;
        // fragments that have not been created yet are skipped.
        if(firebaseConfigEvent.refreshRecommend){//刷新中插广告
            if(fileContentView.mVideoFragment != null){
                fileContentView.mVideoFragment.updateRecommendAppAd();
            }
            if(fileContentView.mImageFragment != null){
                fileContentView.mImageFragment.updateRecommendAppAd();
            }
            if(fileContentView.mRingtoneFragment != null){
                fileContentView.mRingtoneFragment.updateRecommendAppAd();
            }
        }

       boolean refreshUpdate = firebaseConfigEvent.refreshUpdate;
    }
}
