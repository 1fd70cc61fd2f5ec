/*
 * Lets a user sign in either by phone number with an SMS code or through Facebook or Google
 * sign-in. On start it fills a default country dial code from a timestamped preference cache, or
 * from the network when the cache is missing or older than 48 hours. A third-party sign-in stores
 * the account's id, name and picture in fields and preferences and then asks AccountLogic to log
 * in with that identity. Success posts "refresh_user_information_event", which this activity also
 * subscribes to and finishes on. The phone path requests a code and opens InputPhoneCodeActivity,
 * passing the platform type and any third-party identity along. EventBus registration in onCreate
 * is paired with unregistration in onDestroy.
 */
package privavo.com.android.vidlike.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.CountryCode;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.LoginMan;
import privavo.com.android.vidlike.utils.NetUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ThreadManager;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.view.AppTitleBarView;
import privavo.com.android.vidlike.view.LoadingProgress;
import privavo.com.android.vidlike.view.dialog.DialogView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener and title-bar callback, so every button and title action is
 * handled by the methods below.
 */
public class LoginActivity extends Activity implements View.OnClickListener, AppTitleBarView.TitleBarCallback {
    /**
     * Starts at 3 while no third-party account is in use; onFacebookLoginInfo sets 1 and
     * handleGoogleSignInResult sets 2. The value is sent as the "type" extra, picks the prefs keys
     * onResume reads, and decides which analytics events and toast prefix are used.
     */
    private int platformType = 3;

    /**
     * Identity of the third-party account, filled by the sign-in handlers or restored from
     * preferences in onResume, and forwarded to AccountLogic and InputPhoneCodeActivity.
     */
    private String memberId;
    private String userName;
    private String portrait;
    private EditText edit_code;
    private EditText edit_phone;
    private TextView text_country;
    /**
     * Created lazily by facebookLogin; onActivityResult hands unmatched request codes to it, which
     * is how the Facebook result reaches the registered callback.
     */
    private CallbackManager mCallbackManager;
    private LinearLayout ll_facebook_login;
    private LinearLayout ll_google_login;


    private LoadingProgress loadingProgress;
    private AppTitleBarView view_title_bar;
    private DialogView dialogView;


    /**
     * Bare dial code without the "+" prefix, set together with the default country in initData and
     * getCountryCode.
     */
    private String selectCode;

    private TextView tv_other_login_tip;
    private List<CountryCode.ResultBean.DataBean> countryCodeList;

    private TextView tv_login_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initUI must run first because initData writes into edit_code and text_country, which are
        // only looked up there.
        initUI();
        initData();

        // Needed for onEventMainThread to receive string events; onDestroy removes the
        // registration so the finished activity is no longer called.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        //标题栏
        view_title_bar = (AppTitleBarView) findViewById(R.id.view_title_bar);
        view_title_bar.setTitleBarCallback(this);
        view_title_bar.setTitleBarNameLeft(getString(R.string.login_app_title));
        view_title_bar.setTitleRightHint();
        view_title_bar.setTitleBarLeftImageSrc(R.mipmap.icon_back_white);
        view_title_bar.getTextTitleLeft().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view_title_bar.getTextTitleLeft().setTextColor(Color.WHITE);
        view_title_bar.setTitleBarBackground(R.color.color_tab_bg);

        edit_code = (EditText) findViewById(R.id.edit_code);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        text_country = (TextView) findViewById(R.id.text_country);
        ll_facebook_login = (LinearLayout) findViewById(R.id.ll_facebook_login);
        ll_google_login = (LinearLayout) findViewById(R.id.ll_google_login);
        tv_other_login_tip = (TextView) findViewById(R.id.tv_other_login_tip);
        tv_login_tip = (TextView) findViewById(R.id.tv_login_tip);

        // All clickable views share this listener, and onClick tells them apart by view id.
        findViewById(R.id.button_next).setOnClickListener(this);
        text_country.setOnClickListener(this);
        findViewById(R.id.text_country).setOnClickListener(this);
        findViewById(R.id.ll_facebook_login).setOnClickListener(this);
        findViewById(R.id.ll_google_login).setOnClickListener(this);

        // Progress dialog shown while a third-party identity is sent to the server; it can be
        // dismissed by back or by touching outside, unlike nothing else here.
        dialogView = new DialogView(this);
        dialogView.setCancelable(true);
        dialogView.setCanceledOnTouchOutside(true);
        dialogView.setBackgroundTransparent();

        // Separate progress indicator used only while the SMS code is being requested.
        loadingProgress = new LoadingProgress(this);
    }

    /**
     * Reads the country cache, stored as "<millis>#####<JSON list>", and falls back to
     * getCountryCode whenever it is empty, stale or yields no countries.
     */
    private void initData() {


        String countryCodeJson = PrefUtil.getCountryCodeJson();
        if (TextUtils.isEmpty(countryCodeJson)) {
            getCountryCode();
        } else {
            // After the split, index 0 holds the write time in epoch milliseconds and index 1
            // holds the JSON array of countries.
            String[] strings = countryCodeJson.split("#####");
            if (strings == null || strings.length < 1) {
                getCountryCode();
                return;
            }
            // Elapsed time since the cache was written. 48 h × 3600 s × 1000 ms = 172800000, so a
            // cache written 50 hours ago gives 180000000 and triggers a network fetch.
            long longTime = System.currentTimeMillis() - Long.parseLong(strings[0]);
            // cache is valid for 48 hours
            if (longTime >= 172800000L) {
                //获取网络
                getCountryCode();
                return;
            }
            //加载本地缓存
            countryCodeJson = strings[1];
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DataBean objects instead of plain maps.
            Type type = new TypeToken<List<CountryCode.ResultBean.DataBean>>() {
            }.getType();
            List<CountryCode.ResultBean.DataBean> list = gson.fromJson(countryCodeJson, type);
            if (list == null || list.isEmpty()) {
                //获取网络
                getCountryCode();
                return;
            }
            // The first country in the list becomes the default; edit_code shows its code with a
            // "+" prefix while selectCode keeps it bare, e.g. code "44" gives "+44" and "44".
            edit_code.setText("+" + list.get(0).getCode());
            text_country.setText(list.get(0).getName());
            selectCode = list.get(0).getCode();

        }

    }

    /**
     * Fetches the country list through AccountLogic and applies the first entry the same way the
     * cache path does; an empty result or a failure leaves the current fields untouched.
     */
    private void getCountryCode() {
        AccountLogic.getInstance().getCountryCode(new ResultCallback<List<CountryCode.ResultBean.DataBean>>() {
            @Override
            public void onSuccess(List<CountryCode.ResultBean.DataBean> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                edit_code.setText("+" + result.get(0).getCode());
                text_country.setText(result.get(0).getName());
                selectCode = result.get(0).getCode();
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing to restore for the phone-only flow (3) or when an identity is already held in
        // memory.
        if (platformType == 3 || !TextUtils.isEmpty(memberId)) {
            return;
        }
        // Type 1 reads the Facebook keys and any other type reads the Google keys; each field is
        // only filled when empty, so a value already held wins over the stored one.
        if (platformType == 1) {
            if (TextUtils.isEmpty(memberId)) {
                memberId = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_USER_FB_ID);
            }
            if (TextUtils.isEmpty(userName)) {
                userName = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_FB_NICKNAME);
            }
            if (TextUtils.isEmpty(portrait)) {
                portrait = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_FB_ICON);
            }
        } else {
            if (TextUtils.isEmpty(memberId)) {
                memberId = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_ID);
            }
            if (TextUtils.isEmpty(userName)) {
                userName = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_NICKNAME);
            }
            if (TextUtils.isEmpty(portrait)) {
                portrait = PrefUtil.getString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_ICON);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Phone path: validates input, then either requests a new SMS code or goes straight to
            // code entry.
            case R.id.button_next:
                String code = edit_code.getText().toString().trim();
                String phone = edit_phone.getText().toString().trim();
                // Both fields are checked after trimming, so input made only of spaces counts as
                // empty.
                if (code.isEmpty() || phone.isEmpty()) {
                    ToastUtil.shortToast(getString(R.string.text_phone_num_nofill_tip));
                    return;
                }

                if (!NetUtil.isNetworkConnected()) {
                    ToastUtil.shortToast(getString(R.string.check_network));
                    return;
                }
                // When AccountLogic reports isPhoneCode() true, no new SMS request is made and the
                // else branch opens the code screen directly.
                if (!AccountLogic.getInstance().isPhoneCode()) {
                    //获取短信验证码
                    loadingProgress.showDialog();
                    AccountLogic.getInstance().getLoginPhoneCode(code, phone, platformType, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // Posted as a plain string event before the next screen starts.
                            EventBus.getDefault().post("phone_code_timer_start");
                            loadingProgress.dismissDialog(LoginActivity.this);
                            Intent intent = new Intent(LoginActivity.this, InputPhoneCodeActivity.class);
                            // Extras take the untrimmed field text, while the request above used
                            // the trimmed values; for "+44 " the request gets "+44" and the extra
                            // gets "+44 ".
                            intent.putExtra("code", edit_code.getText().toString());
                            intent.putExtra("phoneNumber", edit_phone.getText().toString());
                            intent.putExtra("type", platformType);

                            Logger.d(String.format("=== platformType(%s), memberId(%s), userName(%s), portrait(%s)", platformType, memberId, userName, portrait));
                            // Identity extras are sent only in a third-party flow; memberId
                            // always, userName and portrait only when non-empty, so the receiver
                            // sees them missing rather than empty.
                            if (platformType != 3) {
                                intent.putExtra("memberId", memberId);
                                if (!TextUtils.isEmpty(userName)) {
                                    intent.putExtra("userName", userName);
                                }
                                if (!TextUtils.isEmpty(portrait)) {
                                    intent.putExtra("portrait", portrait);
                                }
                            }

                            startActivity(intent);
                            UmengEvent.event(getApplicationContext(), "VD_169");
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            loadingProgress.dismissDialog(LoginActivity.this);
                            ToastUtil.longToast(msg);
                        }
                    });
                } else {
                    // Same intent as in the success callback, but built without a new SMS request
                    // and without an analytics event.
                    Intent intent = new Intent(this, InputPhoneCodeActivity.class);
                    intent.putExtra("code", edit_code.getText().toString());
                    intent.putExtra("type", platformType);
                    intent.putExtra("phoneNumber", edit_phone.getText().toString());

                    Logger.d(String.format("=== platformType(%s), memberId(%s), userName(%s), portrait(%s)", platformType, memberId, userName, portrait));
                    if (platformType != 3) {
                        intent.putExtra("memberId", memberId);
                        if (!TextUtils.isEmpty(userName)) {
                            intent.putExtra("userName", userName);
                        }
                        if (!TextUtils.isEmpty(portrait)) {
                            intent.putExtra("portrait", portrait);
                        }
                    }

                    startActivity(intent);
                }
                break;
            case R.id.ll_facebook_login:
                facebookLogin();
                break;
            case R.id.ll_google_login:
                googleLogin();
                break;
            case R.id.text_country:
                Intent country = new Intent(LoginActivity.this, SelectCountryCodeActivity.class);
                // The leading "+" is removed so the picker receives the bare code, e.g. "+44"
                // becomes "44"; the choice comes back to onActivityResult under request code 110.
                String dialCode = edit_code.getText().toString().trim();
                if (!TextUtils.isEmpty(dialCode) && dialCode.startsWith("+")) {
                    dialCode = dialCode.substring(1);
                }
                country.putExtra("selectCode", dialCode);
                startActivityForResult(country, 110);
                break;
        }
    }

    @Override
    public void onTitleLeftListener() {
        // ll_facebook_login is hidden only by handleThirdNeedLogin, so this condition means a
        // third-party account is waiting for phone binding; leaving then needs confirmation, and
        // the screen finishes only when the dialog returns true.
        if (platformType != 3 && ll_facebook_login.getVisibility() != View.VISIBLE) {
            //第三方注册
            AppDialogManager.getInstance().showCustomDialog(this, this.getString(R.string.text_login_exit_tip), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        finish();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });

        } else {
            finish();
        }
    }

    @Override
    public void onTitleRightButtonListener() {

    }

    @Override
    public void onTitleRightImageListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 110 is the country picker, 1000 is Google sign-in, and any other code is
        // handed to the Facebook CallbackManager.
        if (requestCode == 110) {
            //国家码选择回调
            if (data == null) {
                return;
            }
            CountryCode.ResultBean.DataBean selectBean = (CountryCode.ResultBean.DataBean) data.getSerializableExtra("countryBean");
            if (selectBean == null) {
                return;
            }
            // Only the shown code and country name change; the "+" prefix is added back to match
            // the format used in initData.
            edit_code.setText("+" + selectBean.getCode());
            text_country.setText(selectBean.getName());
        } else if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);

        } else {
            Logger.d(String.format("fb Lgin requestCode(%s), resultCode(%s), onActivityResult(%s)", requestCode, resultCode, data));
            if (mCallbackManager != null) {
                // The CallbackManager dispatches this result to the FacebookCallback registered in
                // facebookLogin; if it was never created the result is only logged.
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String result) {
        // Every String event reaches this method; only "refresh_user_information_event" closes the
        // screen, including the one the login callbacks here post themselves.
        if (result.equals("refresh_user_information_event")) {
            finish();
        }
    }

    /**
     * Builds a new client on every tap, asking for email and profile; the chosen account comes
     * back through onActivityResult with request code 1000.
     */
    private void googleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1000);
    }

    private void facebookLogin() {
        boolean isFBLogin = LoginMan.isFBLogin();
        Logger.d("facebookLogin isFBLogin:" + isFBLogin);
        // When LoginMan reports an existing Facebook login, the SDK login is skipped and the
        // current profile is read directly.
        if (isFBLogin) {
            onFacebookLoginInfo();
            return;
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }

        // The native Facebook app is tried first, with the SDK's web dialog as fallback.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Logger.d("fbLoginManager onSuccess token:" + loginResult.getAccessToken() + ", " + loginResult.getRecentlyGrantedPermissions());
                onFacebookLoginInfo();
            }

            @Override
            public void onCancel() {
                Logger.d("fbLoginManager onCancel");
                ToastUtil.shortToast(getString(R.string.text_login_auth_error_tip));
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.d("fbLoginManager onError:" + exception.toString());
                ToastUtil.shortToast(getString(R.string.text_login_auth_error_tip));
            }
        });

        // Only "public_profile" is requested, which is enough for the id, name and picture read in
        // onFacebookLoginInfo.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    public void onFacebookLoginInfo() {
        // The fetch runs in the background, so the check below uses whatever profile the SDK holds
        // at this moment.
        Profile.fetchProfileForCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String facebookId, facebookName, iconUri;
        // Both token and profile must exist; otherwise the Facebook session is logged out and an
        // error toast is shown, leaving the screen open.
        if (accessToken != null & profile != null) {
            facebookId = profile.getId();

            facebookName = profile.getName();
            // Asks the SDK for a 512 × 512 picture URI, stored below as both the Facebook and the
            // generic user icon.
            iconUri = profile.getProfilePictureUri(512, 512).toString();


            memberId = facebookId;
            portrait = iconUri;
            userName = facebookName;
            platformType = 1;
            PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_FB_ID, memberId);
            // The open id carries a provider prefix, e.g. id "123" becomes "facebook:123"; the
            // Google path writes "google:" instead.
            PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_OPEN_ID, "facebook:"+memberId);
            // The provider-specific keys feed onResume, while the generic keys are shared with the
            // Google path, so the last sign-in overwrites them.
            if (!TextUtils.isEmpty(portrait)) {
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_FB_ICON, portrait);
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_ICON, portrait);
            }
            if (!TextUtils.isEmpty(userName)) {
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_FB_NICKNAME, userName);
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_NICKNAME, userName);
            }

            Logger.d("==onFacebookLoginInfo fb Lgin facebookId:" + facebookId + ", facebookName:" + facebookName + ", iconUri:" + iconUri + ", link:" + profile.getLinkUri());

            // Facebook sign-in goes straight to the server login without an SMS step.
            handleThirdLoginNoSMS();
        } else {
            LoginManager.getInstance().logOut();
            ToastUtil.shortToast(getString(R.string.text_login_auth_error_tip));
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch block with an error toast.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // A null account ends the method with no message and no state change.
            if (account != null) {
                platformType = 2;
                userName = account.getDisplayName();

                memberId = account.getId();
                Uri uri = account.getPhotoUrl();
                // The picture is optional on a Google account, so portrait and the icon keys are
                // written only when a URL exists, while the id is always saved.
                if (uri != null) {
                    portrait = uri.toString();
                    PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_ICON, portrait);
                    PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_ICON, portrait);
                }
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_ID, memberId);
                PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_OPEN_ID, "google:"+memberId);
                if (!TextUtils.isEmpty(userName)) {
                    PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_GOOGLE_NICKNAME, userName);
                    PrefUtil.saveString(this.getApplicationContext(), PrefUtil.KEY_USER_NICKNAME, userName);
                }
                Logger.d(String.format("signInResult id(%s), name(%s), DisplayName(%s), email(%s), PhotoUrl(%s)", account.getId(), account.getDisplayName(), account.getDisplayName(), account.getEmail(), account.getPhotoUrl()));
                handleThirdLoginNoSMS();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.e("signInResult:failed code=" + e.getStatusCode() + ", error:" + e.getMessage());
            ToastUtil.shortToast(getString(R.string.text_login_auth_error_tip));
        }
    }

    /**
     * Sends the third-party identity through loginApp4Phone; success behaves like
     * handleThirdLoginNoSMS, but failure switches the screen to the phone-binding state.
     */
    private void handleThirdLogin() {
        dialogView.setBackgroundTransparent();
        dialogView.showDialog();
        AccountLogic.getInstance().loginApp4Phone(platformType, memberId, portrait, userName, new ResultCallback<UserInfor.ResultBean>() {
            @Override
            public void onSuccess(UserInfor.ResultBean result) {
                // The callback can arrive after the screen started closing, so no dialog or UI
                // work is done then.
                if (isFinishing()) {
                    return;
                }
                dialogView.dismissDialog(LoginActivity.this);
                Logger.d("handleThirdLogin onSuccess=" + result);
                ToastUtil.shortToast(getString(R.string.fb_login_suc));
                EventBus.getDefault().post("refresh_user_information_event");

                if (platformType == 1) {
                    UmengEvent.event(getApplicationContext(), "VD_167");
                } else {
                    if (platformType == 2) {
                        UmengEvent.event(getApplicationContext(), "VD_168");
                    }
                }

                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                dialogView.dismissDialog(LoginActivity.this);
                Logger.d("handleThirdLogin onFailed=" + msg);

                // handleThirdNeedLogin changes view visibility, so it is posted to the UI thread
                // handler instead of being called directly.
                ThreadManager.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        handleThirdNeedLogin();
                    }
                });

            }
        });

        // This event fires as soon as the request is sent, not when it completes; the success
        // events are sent in onSuccess.
        if (platformType == 1) {
            UmengEvent.event(getApplicationContext(), "VD_165");
        } else {
            if (platformType == 2) {
                UmengEvent.event(getApplicationContext(), "VD_166");
            }
        }
    }

    /**
     * Tells the user the chosen provider's account needs a phone number and hides the third-party
     * buttons and tip, leaving only the phone form.
     */
    private void handleThirdNeedLogin() {
        if (platformType == 1) {

            ToastUtil.shortToast("Facebook" + getString(R.string.text_login_third_tip));
        } else {

            ToastUtil.shortToast("Google" + getString(R.string.text_login_third_tip));
        }
        tv_login_tip.setText(getString(R.string.text_login_third_tip));
        // Hiding ll_facebook_login is the state onTitleLeftListener checks to ask for exit
        // confirmation.
        ll_facebook_login.setVisibility(View.GONE);
        ll_google_login.setVisibility(View.GONE);

        tv_other_login_tip.setVisibility(View.GONE);
    }

    /**
     * Logs in with the third-party identity alone; success posts the refresh event and finishes,
     * failure shows the server message and keeps the screen open for another try.
     */
    private void handleThirdLoginNoSMS() {
        dialogView.setBackgroundTransparent();
        dialogView.showDialog();
        AccountLogic.getInstance().loginAppThirdPartyLogin(platformType, memberId, portrait, userName, new ResultCallback<UserInfor.ResultBean>() {
            @Override
            public void onSuccess(UserInfor.ResultBean result) {
                if (isFinishing()) {
                    return;
                }
                dialogView.dismissDialog(LoginActivity.this);
                Logger.d("handleThirdLogin onSuccess=" + result);
                ToastUtil.shortToast(getString(R.string.fb_login_suc));
                EventBus.getDefault().post("refresh_user_information_event");

                if (platformType == 1) {
                    UmengEvent.event(getApplicationContext(), "VD_167");
                } else {
                    if (platformType == 2) {
                        UmengEvent.event(getApplicationContext(), "VD_168");
                    }
                }

                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                dialogView.dismissDialog(LoginActivity.this);
                Logger.d("handleThirdLogin onFailed=" + msg);

                // The concatenation makes sure the toast never gets null; a null msg is shown as
                // the text "null".
                ToastUtil.shortToast("" + msg);

            }
        });

        // As in handleThirdLogin, the request event per provider is sent right after the call,
        // before any result arrives.
        if (platformType == 1) {
            UmengEvent.event(getApplicationContext(), "VD_165");
        } else {
            if (platformType == 2) {
                UmengEvent.event(getApplicationContext(), "VD_166");
            }
        }
    }

}
