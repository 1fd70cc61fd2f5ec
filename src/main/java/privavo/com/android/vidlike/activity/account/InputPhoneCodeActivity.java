/*
 * Logs a user in with an SMS verification code sent to a phone number that arrives, with its
 * country code, in the launching Intent. The Intent also carries a platform type and optional
 * third-party profile fields. Tapping next checks the code and the network, shows the loading
 * dialog, and passes the request to AccountLogic with loginListener. Tapping the timer text asks
 * for a new code, and PhoneCodeTimeEvents delivered on the main thread then set that text's label,
 * colour and clickability. A successful login posts a refresh string on the bus, records an
 * analytics event and closes the screen.
 */
package privavo.com.android.vidlike.activity.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.event.PhoneCodeTimeEvent;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.FocusPhoneCode;
import privavo.com.android.vidlike.view.LoadingProgress;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 输入验证码界面
 */
public class InputPhoneCodeActivity extends Activity implements View.OnClickListener,
        AppTitleBarView.TitleBarCallback {

    private TextView text_time;
    private FocusPhoneCode view_code;
    private AppTitleBarView view_title_bar;
    private LoadingProgress dialogView;

    private String countryCode;
    private String phoneNumber;
    private String memberId;
    private String portrait;
    private String userName;
    /**
     * Starts at 3, the value that picks the plain phone login in onClick; initData overwrites it
     * from the "type" extra and falls back to 3 when that extra is absent.
     */
    private int platformType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone_code);
        // Registration here lets the countdown events update text_time. It is undone in onDestroy,
        // so the bus lets go of this screen once it finishes.
        EventBus.getDefault().register(this);
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        view_title_bar = (AppTitleBarView) findViewById(R.id.view_title_bar);
        view_title_bar.setTitleBarCallback(this);
        view_title_bar.setTitleBarNameLeft("登录");
        view_title_bar.setTitleRightHint();
        view_title_bar.setTitleBarLeftImageSrc(R.mipmap.icon_back_white);
        view_title_bar.getTextTitleLeft().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view_title_bar.getTextTitleLeft().setTextColor(Color.WHITE);
        view_title_bar.setTitleBarBackground(R.color.color_tab_bg);
        text_time = findViewById(R.id.text_time);
        text_time.setOnClickListener(this);
        view_code = findViewById(R.id.view_code);
        findViewById(R.id.button_next).setOnClickListener(this);
        // A single dialog serves both requests, so every path that shows it dismisses it in both
        // its success and its failure callback.
        dialogView = new LoadingProgress(this);
    }

    private void initData() {
        countryCode = getIntent().getStringExtra("code");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        platformType = getIntent().getIntExtra("type", 3);
        memberId = getIntent().getStringExtra("memberId");
        portrait = getIntent().getStringExtra("portrait");
        userName = getIntent().getStringExtra("userName");
        // Absent string extras stay null and print as "null" here; nothing in initData rejects a
        // missing phone number or country code.
        Logger.d(String.format("=== countryCode(%s), phoneNumber(%s), platformType(%s), memberId(%s), userName(%s), portrait(%s)", countryCode, phoneNumber, platformType, memberId, userName, portrait));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                // Null, empty and shorter-than-four codes all get the same fill tip, so "12" is
                // refused before any request while "1234" goes on unchanged.
                String code = view_code.getPhoneCode();
                if (TextUtils.isEmpty(code) || code.length() < 4) {
                    ToastUtil.shortToast(getString(R.string.text_phone_code_nofill_tip));
                    return;
                }
                // The network check comes after the code check, so an incomplete code is reported
                // even while offline.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtil.shortToast(getString(R.string.check_network));
                    return;
                }
                // Shown before either login call; loginListener dismisses it whether the login
                // succeeds or fails.
                dialogView.showDialog();
                // Platform type 3 or an empty memberId takes the plain phone login; only
                // another platform with a memberId sends the third-party profile fields
                // (memberId, portrait, userName) along with the code.
                if (platformType == 3 || TextUtils.isEmpty(memberId)) {
                    AccountLogic.getInstance().loginApp2Phone(phoneNumber, code, countryCode, loginListener);
                } else {
                    AccountLogic.getInstance().loginApp3Phone(phoneNumber, code, countryCode, platformType, memberId, portrait, userName, loginListener);
                }
                break;
            case R.id.text_time:
                dialogView.showDialog();
                // Resends the code with the same country code, number and platform type the login
                // uses; unlike the login path, this branch makes no network check first.
                AccountLogic.getInstance().getLoginPhoneCode(countryCode, phoneNumber, platformType, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // Only the plain string is posted here. The label on text_time changes
                        // only when PhoneCodeTimeEvent objects reach onPhoneCodeTimeEvent.
                        EventBus.getDefault().post("phone_code_timer_start");
                        dialogView.dismissDialog(InputPhoneCodeActivity.this);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        dialogView.dismissDialog(InputPhoneCodeActivity.this);
                        ToastUtil.shortToast(msg);
                    }
                });
                break;
        }
    }

    /**
     * Kept in a field so both login variants share one handler, which reads countryCode,
     * phoneNumber and platformType from this activity.
     */
    private ResultCallback<UserInfor.ResultBean> loginListener = new ResultCallback<UserInfor.ResultBean>() {
        @Override
        public void onSuccess(UserInfor.ResultBean data) {
            dialogView.dismissDialog(InputPhoneCodeActivity.this);
            // Posted before finish, so any subscriber still registered can reload user data while
            // this screen closes.
            EventBus.getDefault().post("refresh_user_information_event");
            HashMap<String, String> map = new HashMap<>();
            map.put("code", countryCode); // countryCode
            map.put("phone", phoneNumber); // phone
            map.put("type", String.valueOf(platformType)); // platform type
            // Records the analytics event using the application context rather than the activity
            // that is about to finish.
            UmengEvent.event(getApplicationContext(), "VD_164");
            finish();
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            dialogView.dismissDialog(InputPhoneCodeActivity.this);
            ToastUtil.shortToast(msg);
        }
    };

    /**
     * The left title button just closes the screen without logging in; the two right-side
     * callbacks do nothing.
     */
    @Override
    public void onTitleLeftListener() {
        finish();
    }

    @Override
    public void onTitleRightButtonListener() {

    }

    @Override
    public void onTitleRightImageListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneCodeTimeEvent(PhoneCodeTimeEvent event) {
        // A null event is ignored. Any other event makes text_time visible, even if the layout hid
        // it.
        if (event == null) return;
        text_time.setVisibility(View.VISIBLE);
        // A positive time such as 42 shows the again-label with " (42s)" in grey and disables
        // taps, so no new code can be requested mid-countdown. Zero or a negative time restores
        // the plain label in blue and re-enables the tap.
        if (event.getTime() > 0) {
            text_time.setTextColor(getResources().getColor(R.color.c666666));
            text_time.setText(getString(R.string.get_phone_code_again) + " (" + event.getTime() + "s)");
            text_time.setEnabled(false);
        } else {
            text_time.setText(R.string.get_phone_code_again);
            text_time.setTextColor(getResources().getColor(R.color.blue_0068FF));
            text_time.setEnabled(true);
        }
    }
}
