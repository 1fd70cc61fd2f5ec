/*
 * Shows a Facebook sign-in screen whose agreement text carries two tappable privacy links, and
 * hands a successful Facebook sign-in to FacebookLoginPresenter, which logs the user into the
 * app's own service. The static mIsEntrance flag is read from the launch intent in findViews, and
 * the presenter reads it later to decide whether to open the member page after login. setupView
 * creates the CallbackManager that setListeners registers on the login button, and
 * onActivityResult forwards results to it so the callbacks can fire. setListeners also tries a
 * login at once, so an already valid Facebook session needs no tap.
 */
package com.evtaro.googleplay.module.main.login.facebook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.googleplay.module.main.dialog.PrivacyClickableSpan;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.util.Arrays;

public class FacebookLoginActivity extends BaseActivityTemp<FacebookLoginPresenter> implements FacebookLoginView, View.OnClickListener {

    private Handler mHandler = new Handler();
    /**
     * Static, so it holds the value from the most recent launch, and FacebookLoginPresenter reads
     * it directly instead of receiving it as an argument.
     */
    public static boolean mIsEntrance = false;//会员中心进来
    private ImageView imgClose;
    private LoginButton btnLogin;
    private TextView agreeTitle;
    /**
     * Character ranges of the two links in the agreement text, set in findViews; end and twoEnd
     * point at the closing marker itself, which is why the spans end at end + 1.
     */
    private int start, end;
    private int twoStart, twoEnd;
    private CheckBox chProtocol;
    private CallbackManager mCallbackManager;

    /**
     * 启动登录页面
     */
    public static void startActivity(Context context, boolean isEntrance) {
        Intent intent = new Intent(context, FacebookLoginActivity.class);
        intent.putExtra("mIsEntrance",isEntrance);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.facebook_activity_login;
    }

    @Override
    protected FacebookLoginPresenter createPresenter() {
        return new FacebookLoginPresenter(this);
    }

    @Override
    protected void findViews() {
        mIsEntrance = getIntent().getBooleanExtra("mIsEntrance",false);
        imgClose = findViewById(R.id.img_close);
        btnLogin = findViewById(R.id.btn_login);
        agreeTitle = findViewById(R.id.agreeTitle);
        SpannableString style;
        String agreeText = getString(R.string.login_agree_content);
        // Two marker styles are handled: book-title brackets, which stay visible and are part of
        // the link, or pairs of #, which become spaces. Swapping one character for one space keeps
        // the length, so indices taken from the raw text still fit the spannable; e.g. in "a #b# c
        // #d#" start is 2 and end is 4, so the first link covers positions 2 to 4.
        if (agreeText.contains("《")) {
            style = new SpannableString(agreeText);
            start = agreeText.indexOf("《");
            end = agreeText.indexOf("》");
            // Each search starts past the marker found before it, so the second pair is never
            // matched against the first pair's markers.
            twoStart = agreeText.indexOf("《", start + 1);
            twoEnd = agreeText.indexOf("》", end + 1);
        } else {
            start = agreeText.indexOf("#");
            end = agreeText.indexOf("#",start+1);
            twoStart = agreeText.indexOf("#",end+1);
            twoEnd = agreeText.indexOf("#",twoStart+1);
            style = new SpannableString(agreeText.replace("#"," "));
        }
        style.setSpan(new PrivacyClickableSpan("https://links.example/link1",this), start , end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new PrivacyClickableSpan("https://links.example/link2",this), twoStart , twoEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeTitle.setText(style);
        agreeTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setupView() {
        // Created here and used by setListeners when it registers the login callback, so this must
        // have run first.
        mCallbackManager = CallbackManager.Factory.create();
        btnLogin.setReadPermissions(Arrays.asList("public_profile"));
    }

    @Override
    protected void setListeners() {
        imgClose.setOnClickListener(this);
        btnLogin.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // The presenter only acts when Profile.getCurrentProfile() is non-null, so the
                // call waits 450 ms after success instead of running at once; if the profile is
                // still null then, nothing happens and no message is shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onFacebookLoginInfo();
                    }
                }, 450);
            }

            @Override
            public void onCancel() {
                Log.d("FacebookLoginActivity", "facebook Login onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("FacebookLoginActivity", "facebook Login onError:" + exception.toString());
                ToastUtil.showMessage(getString(R.string.login_toast_failure));
            }
        });
        // Runs once during setup. If a non-expired token and a cached profile already exist, login
        // to the app's service starts without a tap. Otherwise the presenter does nothing.
        onFacebookLoginInfo();
    }


    @Override
    public void onClick(View view) {
        // Only the close icon is handled here; LoginButton handles its own taps and reports
        // through the callback registered above.
        switch (view.getId()) {
            case R.id.img_close:
                StatisticsManager.Companion.statistics(this,"appvideo_wm_29");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result comes back through this method, and without this forwarding
        // none of the onSuccess, onCancel or onError callbacks would run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onFacebookLoginInfo(){
        getPresenter().onFacebookLoginInfo();
    }
}
