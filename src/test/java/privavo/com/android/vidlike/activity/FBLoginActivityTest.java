/*
 * Takes a private video link on the main screen through the Facebook login and back out. A bus
 * event makes the main screen store the link and ask for a login, and that dialog's OK button
 * opens FBLoginActivity. The login button there starts the SDK's FacebookActivity. The test stands
 * in for the SDK by setting a token and a profile, then checks the screen's logged-in state, that
 * the stored link is taken up, and that logging out again clears everything. The downloader server
 * runs for the whole class.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.event.FaceBookLoginEvent;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * A private video link asks for a Facebook login on the main screen; the login screen hands
 * the login on to the Facebook SDK and, once the SDK has a token and profile, shows the user and
 * takes up the waiting link.
 */
@RunWith(RobolectricTestRunner.class)
public class FBLoginActivityTest {
    private static DownloaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalSite.startDownloaderServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void loginEventLeadsThroughTheSdkLoginToTheLoggedInScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is opened the launcher way, from the splash screen's started intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        Robolectric.buildActivity(AppMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();

        String link = "https://www.facebook.com/groups/1/videos/2";
        // The main screen answers a login event by storing the link and showing the no-login
        // dialog.
        EventBus.getDefault().post(new FaceBookLoginEvent(link));
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.text_no_login_notice),
                ((TextView) ask.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(link, PrefUtil.getString(app, PrefUtil.KEY_REM_FB_LINK));
        // Earlier starts are cleared, so the next intent is the one the OK button starts.
        shadowOf(app).clearNextStartedActivities();
        ask.findViewById(R.id.bt_d_ok).performClick();
        // The login screen is started from the application context, so it is read from the
        // application's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FBLoginActivity.class.getName(), open.getComponent().getClassName());

        // Building from the captured intent keeps whatever extras the main screen put in it.
        FBLoginActivity login = Robolectric.buildActivity(FBLoginActivity.class, open).setup().get();
        View button = login.findViewById(R.id.login_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // nothing of a login shows before one
        for (int id : new int[] {R.id.tv_fb_login_suc, R.id.bt_start_use, R.id.bt_fb_login_out}) {
            assertEquals(View.GONE, login.findViewById(id).getVisibility());
        }
        button.performClick();
        // The login button starts the SDK's FacebookActivity for a result.
        Intent sdk = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), sdk.getComponent().getClassName());

        // What the SDK does after a successful login: the token, then the fetched profile.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", app.getString(R.string.facebook_app_id), "42",
                Collections.singletonList("public_profile"), null, null, null, new Date(System.currentTimeMillis() + 3600_000L),
                new Date(), new Date()));
        Profile.setCurrentProfile(new Profile("42", "Ann", null, "Lee", "Ann Lee", Uri.parse("https://example.test/ann")));
        // Idling delivers the token and profile changes to the login screen.
        idle();

        // the waiting link's analysis may toast right after, so any toast shown counts
        assertTrue(ShadowToast.showedToast(app.getString(R.string.fb_login_suc)));
        assertEquals("Ann Lee", ((TextView) login.findViewById(R.id.tv_fb_nickname)).getText().toString());
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_start_use).getVisibility());
        assertTrue(PrefUtil.getBoolean(app, PrefUtil.KEY_FB_WEBVIEW_LOGIN));
        assertEquals("42", PrefUtil.getString(app, PrefUtil.KEY_USER_FB_ID));
        // the waiting link is taken up once
        assertEquals("", PrefUtil.getString(app, PrefUtil.KEY_REM_FB_LINK));

        // logging out again clears the login
        FBLoginActivity again = Robolectric.buildActivity(FBLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.bt_fb_login_out).getVisibility());
        again.findViewById(R.id.bt_fb_login_out).performClick();
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertNotNull(confirm);
        // The popup's OK clears the login preference and the current token, then finishes the
        // screen.
        confirm.getContentView().findViewById(R.id.button_ok).performClick();
        assertFalse(PrefUtil.getBoolean(app, PrefUtil.KEY_FB_WEBVIEW_LOGIN));
        assertEquals(null, AccessToken.getCurrentAccessToken());
        assertTrue(again.isFinishing());
    }

    /**
     * Runs every task that is due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
