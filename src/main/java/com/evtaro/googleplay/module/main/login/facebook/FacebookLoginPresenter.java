/*
 * Turns the current Facebook session into an app login by reading the cached profile and access
 * token and sending the profile's id, name and picture address to the server's OAuth login. On
 * success the returned user is stored with its token and the screen closes. If the token is valid
 * but no profile is cached yet, a tracker waits for the profile and then runs the same method
 * again. Network and business errors both hide the loading dialog and show a failure toast.
 */
package com.evtaro.googleplay.module.main.login.facebook;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.LoginUser;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;

public class FacebookLoginPresenter extends AbstractPresenter {

    public FacebookLoginPresenter(ViewTemplate view) {
        super(view);
    }

    /**
     * Does nothing when the token is null or expired, so callers must invoke it after Facebook
     * login has produced a valid token.
     */
    public void onFacebookLoginInfo() {
        Profile.fetchProfileForCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (profile != null && accessToken!=null && !accessToken.isExpired()) {
            String facebookId = profile.getId();
            String faceBookName = profile.getName();
            // Requests a 160 by 160 picture address, which the server receives as the icon.
            String iconUri = profile.getProfilePictureUri(160,160).toString();
            Log.d("FacebookLoginActivity", String.format("facebook Login facebookId:%s, facebookName:%s, iconUri:%s", facebookId,faceBookName,iconUri));
            view.showLoadingDialog(view.getCurrentActivity().getString(R.string.logging_in),false);
            new ZnqsyServiceImpl().oAuthLogin(mCompositeDisposable, new OAuthLoginRequest(facebookId,faceBookName,iconUri,0,1), new MovieBeanObserver<LoginUser>() {
                @Override
                public void onBusinessSuccess(MovieBaseResponse<LoginUser> baseResponse, LoginUser data) {
                    super.onBusinessSuccess(baseResponse, data);
                    // The token comes back beside the user info rather than inside it, so it is
                    // copied in first and the stored user carries it.
                    data.getUinfo().setUtoken(data.getUtoken());
                    UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(data.getUinfo());
                    view.hideLoadingDialog();
                    // The member screen opens only when the static entrance flag on the login
                    // activity is set; otherwise the screen just closes.
                    if (FacebookLoginActivity.mIsEntrance) {
                        GooglePlayMemberActivity.startActivity(view.getCurrentActivity());
                    }
                    view.finish();
                    SPUtil.set(getView().getCurrentActivity(),"fb_login_key",true);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    view.hideLoadingDialog();
                    ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.login_toast_failure));
                }

                @Override
                public void onBizError(MovieBaseResponse<LoginUser> baseResponse) {
                    super.onBizError(baseResponse);
                    view.hideLoadingDialog();
                    ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.login_toast_failure));
                }
            });
        } else if (accessToken != null && !accessToken.isExpired()) {
            // The profile fetch is asynchronous: the login goes on once the profile arrives.
            new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // Stopping first makes the tracker fire once, so the recursive call cannot
                    // register trackers repeatedly while the profile is still missing.
                    stopTracking();
                    onFacebookLoginInfo();
                }
            };
        }
    }
}
