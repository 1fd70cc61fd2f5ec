/*
 * Checks that a friend's invitation code typed into the user guide reaches a local
 * DownloaderServer and is recorded on both accounts. A fresh server is started before each test
 * and stopped after it. Two users are registered, and the activity is given the second user's
 * token. The first user's code is entered in the invitation dialog. The test then waits for the
 * app to store the accepted code, checks the toast and the hidden button, and finally reads both
 * users back from the server.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * The invitation flow: a friend's invitation code entered in the user guide is sent to the
 * server's share/add, which credits the friend who shared it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideInviteTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown, so each test's
     * registrations begin from an empty server.
     */
    private DownloaderServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalSite.startDownloaderServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invitationCodeIsSentToShareAdd() throws Exception {
        JsonObject friend = LocalSite.register(server, "friend-device");
        JsonObject me = LocalSite.register(server, "my-device");
        String friendCode = friend.get("invitationCode").getAsString();

        UserGuideActivity activity = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // The token is saved before the button is clicked, so the dialog's request is made as the
        // second registered user, the one entering the friend's code.
        PrefUtil.saveString(activity, PrefUtil.KEY_USER_TOKEN, me.get("account").getAsString());

        activity.findViewById(R.id.btn_invitation_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_d_text)).setText(friendCode);
        dialog.findViewById(R.id.bt_inite).performClick();

        // The reply arrives off the test thread, so the test polls until the preference holds the
        // friend's code, which the app stores only once the invite succeeds.
        LocalSite.waitFor(() -> friendCode.equals(PrefUtil.getString(activity, PrefUtil.KEY_SUC_INVITE_CODE)));
        assertEquals(activity.getString(R.string.g_invitation_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_invitation_code).getVisibility());

        // The server recorded the invitation on both users.
        JsonObject friendNow = LocalSite.post(server, "downloader/user/loadByToken",
                "token=" + friend.get("account").getAsString()).getAsJsonObject("result");
        // Both users are newly registered, so a count of exactly 1 means this one invitation was
        // credited once.
        assertEquals(1, friendNow.get("invitationNumber").getAsInt());
        JsonObject meNow = LocalSite.post(server, "downloader/user/loadByToken",
                "token=" + me.get("account").getAsString()).getAsJsonObject("result");
        assertEquals(friendCode, meNow.get("inviteeCode").getAsString());
    }
}
