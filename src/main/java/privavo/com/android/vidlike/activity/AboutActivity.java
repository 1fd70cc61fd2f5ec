/*
 * Shows the about screen: the app version, a disclaimer page, two outside links, a manual update
 * check, and a hidden sequence of logo taps that opens language settings. initView binds the views
 * and makes this activity the click listener for all five of them, and onClick tells them apart by
 * view id. The update check shows a loading dialog and passes mHandler to Utils.updateCheck;
 * messages on that handler close the dialog or log analytics events. onDestroy closes the dialog
 * and drops pending messages, so nothing reaches the window after the activity is gone.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.event.AppUpdateDisTipEvent;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ShareUtil;
import privavo.com.android.vidlike.utils.SystemUtils;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.Utils;

import com.facebook.CustomTabActivity;
import com.zk.libthirdsdk.utils.SysUtils;
import com.zk.libthirdsdk.utils.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.log.LogPool;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "OverSeaLog_AboutActivity";
    private ImageView iv_app_logo;
    private TextView tv_version;
    private RelativeLayout rl_disclaimer, rl_facebook, rl_whatsapp_group, rl_check_update;
    private View v_red_tip_update;
    private Dialog loadingDialog;
    /**
     * Time of the last counted logo tap and the length of the current run of taps; languageSetting
     * restarts the run when a tap comes more than 1800 ms after the previous counted one.
     */
    private long iv_logo_clickTime;
    private int iv_logo_clickCounts;
    /**
     * Passed to Utils.updateCheck from onClick. Code 7 closes the loading dialog, and codes 11 and
     * 12 log click_update with 0 and 1. Returning false lets the Handler's own handleMessage run
     * too, which is empty here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 7: {
                    dismissDialog();
                }
                    break;
                case 11: {
                    UmengEvent.event(getApplicationContext(), "VD_059", "click_update", "0");
                }
                    break;
                case 12: {
                    UmengEvent.event(getApplicationContext(), "VD_059", "click_update", "1");
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPool.d(TAG, "onCreate mypid:" + android.os.Process.myPid());
        setContentView(R.layout.activity_about);
        setTitleMiddle(getString(R.string.menu_about), "AboutActivity");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogPool.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the reference is cleared keeps the dialog's window from outliving the
        // activity. Removing all callbacks and messages stops a late message 7 from reaching the
        // dialog after destroy.
        super.onDestroy();
        dismissDialog();
        loadingDialog = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    private void initView() {
        // The layout must provide every id looked up here, since the results are used without null
        // checks.
        iv_app_logo = (ImageView) findViewById(R.id.iv_app_logo);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(SystemUtils.getAppVersion(getApplicationContext()));
        rl_disclaimer = (RelativeLayout) findViewById(R.id.rl_disclaimer);
        rl_facebook = (RelativeLayout) findViewById(R.id.rl_facebook);
        rl_whatsapp_group = (RelativeLayout) findViewById(R.id.rl_whatsapp_group);
        rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
        v_red_tip_update = findViewById(R.id.v_red_tip_update);
        rl_disclaimer.setOnClickListener(this);
        rl_facebook.setOnClickListener(this);
        rl_whatsapp_group.setOnClickListener(this);
        iv_app_logo.setOnClickListener(this);
        rl_check_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rl_disclaimer.getId()) {
            // Refreshes LogPool.DEBUG from Utils.isShowLog each time the disclaimer is opened,
            // before the page goes to WebViewActivity.
            initLog();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("from", getString(R.string.x_disclaimer));
            intent.putExtra("loadUrl", NetUtil.AGREEMENT_URL);
            startActivity(intent);
        } else if (v.getId() == iv_app_logo.getId()) {
            languageSetting();
        } else if (v.getId() == rl_facebook.getId()) {
            ShareUtil.clickFacebookHome(AboutActivity.this);
        } else if (v.getId() == rl_whatsapp_group.getId()) {
            // Hands the invite link to whichever app handles ACTION_VIEW for it; no package is
            // set.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://chat.example/invite"));
            startActivity(intent);
        } else if (v.getId() == rl_check_update.getId()) {
            // When offline, only a toast appears, and the stored new-version flag and the red dot
            // stay as they are.
            if (NetUtil.isNetworkConnected()) {
                loadingDialog();
                Utils.updateCheck(this, true, mHandler);
                // Once the user asks for a check, the pending new-version flag is cleared and the
                // red dot is hidden. AppUpdateDisTipEvent is then posted so EventBus subscribers
                // elsewhere can drop their own tips. VD_058 is logged only on this first click
                // after the flag was set.
                if (PrefUtil.getBoolean(this, PrefUtil.KEY_HAS_NEW_APP_VERSION)) {
                    PrefUtil.saveBoolean(this, PrefUtil.KEY_HAS_NEW_APP_VERSION, false);
                    v_red_tip_update.setVisibility(View.GONE);
                    EventBus.getDefault().post(new AppUpdateDisTipEvent());
                    UmengEvent.event(getApplicationContext(), "VD_058");
                }
            } else {
                ToastUtil.shortToast(getResources().getString(R.string.network_unconnected));
            }
        }
    }

    private void initLog() {
        LogPool.DEBUG = Utils.isShowLog();
    }

    /**
     * Reuses the dialog built on the first call, so repeated checks show the same instance.
     * requestWindowFeature must come before setContentView. Outside touches do not close the
     * dialog, but back still can, because cancelable is left at its default.
     */
    public void loadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
            return;
        }
        loadingDialog = new Dialog(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_loading_wm, null);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(mView);
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    //隐藏功能 连续点击LOGO进入语言设置面板
    private void languageSetting() {
        // Taps count as one run while each comes within 1800 ms of the last counted tap. The first
        // tap sets the count to 1. Tap k then sees 10 minus k remaining, so taps 8 and 9 show
        // toasts with 2 and 1. Tap 10 finds the count at 9, resets it to 0 and opens
        // LanguageSettingActivity.
        if (System.currentTimeMillis() - iv_logo_clickTime < 1800) {
            if (iv_logo_clickCounts >= 9) {
                iv_logo_clickCounts = 0;
                startActivity(new Intent(this, LanguageSettingActivity.class));
            } else {
                int residueNum = 9 - iv_logo_clickCounts;
                if (residueNum < 3) {
                    ToastUtil.shortToast(getString(R.string.setting_language_msg, "" + residueNum));
                }
                iv_logo_clickTime = System.currentTimeMillis();
                iv_logo_clickCounts++;
            }
        } else {
            iv_logo_clickCounts = 1;
            iv_logo_clickTime = System.currentTimeMillis();
        }
    }

    /**
     * Opens a fixed page in a custom tab, pinned by setPackage to the package named below, with
     * the toolbar colored from R.color.gl_color and the page title shown.
     */
    private void testChromeTabs(String url) {
        // 仅展示一个简单可定制的自定义选项卡。

        CustomTabsIntent.Builder builder = new
                CustomTabsIntent.Builder();

        // 设置是否显示网站的标题, 默认false
        builder.setShowTitle(true);

        // 创建自定义选项卡对象
        CustomTabsIntent customTabsIntent = builder.build();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.android.chrome");
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, "example@example.com");
        intent.putExtra(Intent.EXTRA_SUBJECT, "example");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, SysUtils.getFlags());
        int id = R.drawable.about_fb;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        Intent actionIntent = new Intent();
        actionIntent.setClass(getApplicationContext(), CustomTabActivity.class);
        PendingIntent actionPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, actionIntent, SysUtils.getFlags());
        CustomTabsIntent customTabsIntent2 = new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.gl_color))
                .setShowTitle(true)
                .build();
        // launchUrl sets the URI as data and starts the tab intent with its startAnimationBundle;
        // the else branch does the same by hand.
        if (this instanceof Activity) {
            customTabsIntent2.intent.setPackage("com.android.chrome");
            customTabsIntent2.launchUrl(this, Uri.parse("https://short.example/page"));
        } else {
            Intent i = customTabsIntent2.intent;
            i.setPackage("com.android.chrome");
            i.setData(Uri.parse("https://short.example/page"));
            // startActivity with an options Bundle exists only from API 16 (JELLY_BEAN).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                startActivity(i, customTabsIntent2.startAnimationBundle);
            } else {
                startActivity(i);
            }
        }

    }

}
