/*
 * Registers a user against a local DownloaderServer, writes altered invite data into the local
 * database, and checks that VipUserActivity replaces it with the server's answer. The screen must
 * also show the no-privilege panel. The test then follows the free-VIP path, where VipGpActivity
 * opens the store and the invite screen. It opens the VIP screen again to confirm the stored user
 * still has no VIP days. The server is shared by the class, and the database session is cleared
 * before the final read so no cached entity is returned.
 */
package privavo.com.android.vidlike.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.runLooperFor;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.UserEntity;
import privavo.server.DownloaderServer;

/**
 * The VIP screen shows the user's state as user/loadByToken gives it. The server grants no
 * VIP days, so a new user sees the no-privilege panel, and going the "get VIP free" way (rating
 * page, invite screen) unlocks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VipUserActivityTest {
    /**
     * Started once for the whole class and stopped after it.
     */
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
    public void nonVipUserIsShownFromTheServerAndNothingUnlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registration completes on a network thread, so waitFor polls until the user is stored
        // locally.
        CommonApiUtils.userRegister();
        waitFor(() -> CommonApiUtils.getUserInfo() != null);
        UserEntity user = CommonApiUtils.getUserInfo();
        String code = user.getInvitationCode();
        assertNotNull(code);
        // a stale local copy: the screen must refresh it from user/loadByToken
        user.setInvitationCode("stale");
        user.setInvitationNumber(5);
        // insertOrReplace overwrites the stored row, so the screen starts from the values "stale"
        // and 5 and passes only if it shows the server's code and a count of 0.
        GreenDaoManager.getInstance().getSession().getUserEntityDao().insertOrReplace(user);

        VipUserActivity vip = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        TextView codeView = vip.findViewById(R.id.tv_vip_invite_code);
        waitFor(() -> codeView.getText().toString().contains(code));
        // contains("0") only checks that a zero appears in the invite count's text.
        assertTrue(((TextView) vip.findViewById(R.id.tv_vip_invite_number)).getText().toString().contains("0"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_vip_no_priv).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.ll_vip_has_priv).getVisibility());

        // "get VIP free": the rating page and the invite screen, no privilege
        vip.findViewById(R.id.btn_get_vip_free).performClick();
        // Each call removes and returns one started intent, so the two calls on gp below read two
        // different intents.
        Intent open = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipGpActivity.class.getName(), open.getComponent().getClassName());
        VipGpActivity gp = Robolectric.buildActivity(VipGpActivity.class, open).setup().get();
        gp.findViewById(R.id.btn_vip_gp_sc).performClick();
        Intent store = shadowOf(gp).getNextStartedActivity();
        // The rating button opens the store through an intent bound to the store app's package,
        // and it also starts the invite screen.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(VipInviteActivity.class.getName(), shadowOf(gp).getNextStartedActivity().getComponent().getClassName());
        // Runs the posted work of the screens opened above before the VIP screen is built again.
        idle();

        VipUserActivity again = Robolectric.buildActivity(VipUserActivity.class).setup().get();
        // Runs the looper for 1.5 s so the second screen's refresh from user/loadByToken can
        // finish before the stored user is read.
        runLooperFor(1500);
        // Dropping cached entities makes the next load return the row as stored, not an object
        // held from before the refresh.
        GreenDaoManager.getInstance().getSession().clear();
        UserEntity after = CommonApiUtils.getUserInfo();
        assertEquals(0, after.getVipPrivilege());
        assertEquals(0, after.getTotalVipPrivilege());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_vip_no_priv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_vip_has_priv).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
