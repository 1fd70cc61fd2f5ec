/*
 * Shows the Facebook sign-in screen, reflects an existing Facebook session, and stores the
 * signed-in user's profile details in preferences. onCreate builds the views and registers a user
 * when no token is stored. It then wires the SDK login button and a profile tracker so that a
 * completed login or a profile change runs onFacebookLoginInfo(false), which saves id, name and
 * picture and switches the screen to its success state. The same method runs once with true at
 * startup to show the signed-in layout with a logout button instead. Login results arrive through
 * onActivityResult, which hands them to the shared CallbackManager.
 */
package privavo.com.android.vidlike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.event.FacebookLoginSucEvent;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.utils.AppDialogManager;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.LoginMan;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.ToastUtil;
import privavo.com.android.vidlike.utils.UmengEvent;
import privavo.com.android.vidlike.utils.UrlUtils;
import privavo.com.android.vidlike.utils.Utils;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import oversea.com.android.app.core.base.CoreApplication;
import oversea.com.android.app.core.log.LogPool;

public class FBLoginActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "OverSeaLog_FBLoginActivity";

    private LoginButton mLoginButton;
    private TextView tv_fb_login_suc, tv_fb_login_notice, tv_fb_nickname;
    private Button bt_start_use, bt_fb_login_out;
    private CallbackManager mCallbackManager;
    private ImageView iv_fb_login_logo;

    /**
     * Created in initLogin and stopped in onDestroy; it calls onFacebookLoginInfo(false) whenever
     * the SDK's current profile changes.
     */
    public ProfileTracker profileTracker;

    private static final String EMAIL = "email";
    private static final String AUTH_TYPE = "rerequest";
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String USER_POSTS = "user_posts";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        setTitleMiddle(getString(R.string.fb_login_title), "FBLoginActivity");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogPool.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the logo view is what loginSuc and onFacebookLoginInfo check, so a late SDK
        // callback after destruction skips image loading and the whole of loginSuc.
        iv_fb_login_logo = null;
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        // Dropping every queued message keeps handleMessage from touching views after the activity
        // is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        // An empty or absent token triggers CommonApiUtils.userRegister(); view setup continues
        // right after the call either way.
        String userToken = PrefUtil.getString(this, PrefUtil.KEY_USER_TOKEN);
        LogPool.e(TAG, "user token present:" + !TextUtils.isEmpty(userToken));
        if (TextUtils.isEmpty(userToken)) {
            CommonApiUtils.userRegister();
        }
        tv_fb_login_suc = findViewById(R.id.tv_fb_login_suc);
        tv_fb_login_notice = findViewById(R.id.tv_fb_login_notice);
        bt_start_use = findViewById(R.id.bt_start_use);
        iv_fb_login_logo = findViewById(R.id.iv_fb_login_logo);
        bt_start_use.setOnClickListener(this);
        mLoginButton = findViewById(R.id.login_button);
        tv_fb_nickname = findViewById(R.id.tv_fb_nickname);
        bt_fb_login_out = findViewById(R.id.bt_fb_login_out);
        bt_fb_login_out.setOnClickListener(this);

        initLogin();
    }

    private void initLogin() {

        // When LoginMan reports a Facebook login that is not marked as a web login, the SDK
        // session is cleared so the user signs in again through the web-only button below.
        if (LoginMan.isFBLogin() && !LoginMan.isFBWebViewLogin()) {
            LoginManager.getInstance().logOut();
            Logger.d("LoginManager.getInstance().logOut()");
        }

        // onActivityResult forwards to this manager, so it must exist before any login result
        // comes back.
        mCallbackManager = CallbackManager.Factory.create();

        // Forces the browser-based login dialog, and only the public_profile permission is
        // requested.
        mLoginButton.setLoginBehavior(LoginBehavior.WEB_ONLY);

        mLoginButton.setReadPermissions(Arrays.asList(PUBLIC_PROFILE));
        mLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogPool.d(TAG, "fb Lgin onSuccess token:" + loginResult.getAccessToken() + ", " + loginResult.getRecentlyGrantedPermissions());
                // The profile may not be loaded yet at this point; the method then returns early,
                // and the profile tracker calls it again once the profile arrives.
                onFacebookLoginInfo(false);
            }

            @Override
            public void onCancel() {
                LogPool.d(TAG, "fb Lgin onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                LogPool.e(TAG, "fb Lgin onError:" + exception.toString());
                ToastUtil.shortToast(getApplicationContext().getString(R.string.fb_login_fail));
            }
        });
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                LogPool.d(TAG, "onCurrentProfileChanged");
                onFacebookLoginInfo(false);
            }
        };

        // Called with true so an already valid session shows the logged-in layout with a logout
        // button, without the success toast or event.
        onFacebookLoginInfo(true);
    }

    /**
     * Registers on the LoginManager singleton with the same callback manager; unlike the button
     * callback, an error here is only logged and no toast is shown.
     */
    private void fbLoginManager() {
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogPool.d(TAG, "fbLoginManager onSuccess token:" + loginResult.getAccessToken() + ", " + loginResult.getRecentlyGrantedPermissions());
                onFacebookLoginInfo(false);
            }

            @Override
            public void onCancel() {
                LogPool.d(TAG, "fbLoginManager onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                LogPool.d(TAG, "fbLoginManager onError:" + exception.toString());
            }
        });
    }

    public void onFacebookLoginInfo(boolean isInit) {
        LogPool.d(TAG, "onFacebookLoginInfo");
        // The fetch runs asynchronously, so the profile read right after may still be null or
        // stale; once it changes, the profile tracker brings control back here.
        Profile.fetchProfileForCurrentAccessToken();
        Profile profileSelf = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Both profile and token are required; if either is missing, the web-login flag is cleared
        // and nothing else changes, so the screen keeps its logged-out state.
        if (profileSelf == null | accessToken == null) {
            PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FB_WEBVIEW_LOGIN, false);

            return;
        }
        String facebookId = profileSelf.getId();
        String facebookName = profileSelf.getName();
        // A 160x160 picture URI is stored and loaded into the logo view with a circular crop and
        // the Facebook guide image as placeholder and error image.
        String iconUri = profileSelf.getProfilePictureUri(160, 160).toString();
        LogPool.d(TAG, "fb Lgin facebookId:" + facebookId
                + ", facebookName:" + facebookName + ", iconUri:" + iconUri
                + ", link:" + profileSelf.getLinkUri());

        PrefUtil.saveString(this, PrefUtil.KEY_USER_FB_ID, facebookId);
        if (!TextUtils.isEmpty(facebookName)) {
            PrefUtil.saveString(this, PrefUtil.KEY_FB_NICKNAME, facebookName);
            tv_fb_nickname.setText(facebookName);
        }
        if (!TextUtils.isEmpty(iconUri)) {
            PrefUtil.saveString(this, PrefUtil.KEY_FB_ICON, iconUri);
            // Skipped once the activity is finishing or onDestroy has nulled the view.
            if (!isFinishing() && iv_fb_login_logo != null) {
                try {
                    RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.guide_fb).error(R.drawable.guide_fb);
                    ImageLoader.displayImage(iv_fb_login_logo, iconUri, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // isInit separates the startup check from a fresh login: startup only switches to the
        // logout layout, while a new login shows the success UI and stores the web-login flag as
        // true.
        if (isInit) {
            initLogout();
        } else {
            loginSuc();
            PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FB_WEBVIEW_LOGIN, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogPool.d(TAG, "fb Lgin onActivityResult:" + data);
        // Without this forwarding the login button's callback never fires, because the SDK
        // delivers the web login result through this activity result.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // The start button opens the main screen and finishes this one, so Back does not return
        // here.
        if (v.getId() == bt_start_use.getId()) {
            startActivity(new Intent(this, AppMainActivity.class));
            this.finish();
        } else if (v.getId() == bt_fb_login_out.getId()) {
            // Logout happens only when the dialog reports true; nickname, icon and web-login flag
            // are cleared and the activity closes instead of switching its layout back to the
            // login state.
            AppDialogManager.getInstance().showCustomDialog(this, getString(R.string.text_fb_logout_tip), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        LoginManager.getInstance().logOut();
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_FB_NICKNAME, null);
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_FB_ICON, null);
                        PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FB_WEBVIEW_LOGIN, false);

                        FBLoginActivity.this.finish();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }

    /**
     * Layout for an existing session: the notice and login button are hidden and the logout button
     * and nickname are shown; the start button keeps whatever visibility the layout gives it.
     */
    private void initLogout() {
        LogPool.d(TAG, "initLogout");
        tv_fb_login_notice.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.GONE);
        bt_fb_login_out.setVisibility(View.VISIBLE);

        tv_fb_nickname.setVisibility(View.VISIBLE);
    }

    private void loginSuc() {
        LogPool.d(TAG, "loginSuc");
        // A null logo view means onDestroy has run, so no toast, layout change or event follows.
        if (iv_fb_login_logo == null) {
            return;
        }
        ToastUtil.shortToast(getString(R.string.fb_login_suc));
        tv_fb_login_notice.setVisibility(View.GONE);
        bt_start_use.setVisibility(View.VISIBLE);
        tv_fb_login_suc.setVisibility(View.VISIBLE);
        mLoginButton.setVisibility(View.GONE);

        // Other components learn of the login through this EventBus event, and an analytics event
        // is recorded.
        EventBus.getDefault().post(new FacebookLoginSucEvent());
        UmengEvent.event(CoreApplication.getInstance(), "VD_094");

        // A link remembered before login is handled once: the stored value is cleared before
        // processing, so a second call finds it empty.
        String remFbLink = PrefUtil.getString(CoreApplication.getInstance(), PrefUtil.KEY_REM_FB_LINK);
        if (!TextUtils.isEmpty(remFbLink)) {
            PrefUtil.saveString(CoreApplication.getInstance(), PrefUtil.KEY_REM_FB_LINK, "");

            String patternUrl = UrlUtils.getPatternUrl(remFbLink);
            String downloadLinkCheck = Utils.downloadLinkCheck(getApplicationContext(), patternUrl);
            Utils.regularUrl(patternUrl, downloadLinkCheck, 0);
        }
    }

    /**
     * Message codes: 0 runs loginSuc, 1 shows the login failure toast, 2 shows the invitation
     * success text when arg1 is 0 and otherwise the String in obj. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    loginSuc();
                    break;
                }
                case 1: {
                    ToastUtil.shortToast(getString(R.string.fb_login_fail));
                    break;
                }
                case 2: {
                    int ret = msg.arg1;
                    String msgObj = (String) msg.obj;
                    String msgContent = ret == 0 ? getString(R.string.g_invitation_suc) : msgObj;
                    ToastUtil.shortToast(msgContent);
                    break;
                }
            }
            return false;
        }
    });
}
