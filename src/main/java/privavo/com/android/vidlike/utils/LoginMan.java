/*
 * Answers two login questions from separate sources: the Facebook SDK's current access token
 * decides whether a login is live, while a stored preference flag tells how it was made.
 */
package privavo.com.android.vidlike.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * Facebook login state. isFBLogin asks the Facebook SDK for a usable access token;
 * isFBWebViewLogin tells whether that login was made through FBLoginActivity's web login, which
 * FBLoginActivity records in PrefUtil.KEY_FB_WEBVIEW_LOGIN.
 */
public class LoginMan {

    public static boolean isFBLogin() {
        // The SDK keeps no token before it is initialised, which counts as logged out.
        if (!FacebookSdk.isInitialized()) {
            return false;
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that is present but past its expiry counts as logged out; nothing here refreshes
        // it.
        return accessToken != null && !accessToken.isExpired();
    }

    public static boolean isFBWebViewLogin() {
        return PrefUtil.getBoolean(CoreApplication.getInstance(), PrefUtil.KEY_FB_WEBVIEW_LOGIN);
    }
}
