/*
 * Builds SplashActivity1 under different storage permission states and follows where it goes next,
 * reading started services and activities off its shadow. With storage held, it starts
 * SystemServer, opens the main screen and finishes. Meanwhile a registration request runs against
 * a local server and stores the returned user token. With no server, the token stays empty but the
 * main screen still opens. Refused storage leads either to the permission screen or on to the main
 * screen, depending on whether the rationale may still be shown. The permission screen sends the
 * user back to the splash once storage is granted.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.MyApp;
import privavo.com.android.vidlike.service.SystemServer;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * The program's start: MyApp (the manifest's application), the launcher SplashActivity1, storage,
 * the user registration call, and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivity1Test {

    /**
     * Both storage permissions, in the same order as the result arrays passed to
     * onRequestPermissionsResult below.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void withStorageItRegistersAndOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's application class is the one running, so its start-up code runs before
        // the splash.
        assertTrue(app instanceof MyApp);
        DownloaderServer server = LocalSite.startDownloaderServer();
        // The server belongs to this test alone, and finally stops it even when an assertion
        // fails.
        try {
            shadowOf(app).grantPermissions(STORAGE);
            SplashActivity1 activity = Robolectric.buildActivity(SplashActivity1.class).setup().get();
            ShadowActivity splash = shadowOf(activity);

            assertEquals(SystemServer.class.getName(), splash.getNextStartedService().getComponent().getClassName());
            Intent next = splash.getNextStartedActivity();
            assertNotNull("main screen started", next);
            assertEquals(AppMainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // the registration call reached the server stand-in, which gave the user a token
            LocalSite.waitFor(() -> !TextUtils.isEmpty(PrefUtil.getString(app, PrefUtil.KEY_USER_TOKEN)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutServerTheRegistrationFailsAndTheMainScreenStillOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // No server is started here, so the registration request can only fail.
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity1.class).setup().get());

        assertEquals(AppMainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // Gives the failing request time to finish before checking that no token was saved, since
        // there is no event to poll for.
        LocalSite.runLooperFor(1500);
        assertTrue(TextUtils.isEmpty(PrefUtil.getString(app, PrefUtil.KEY_USER_TOKEN)));
    }

    @Test
    public void storageRefusedForGoodOpensThePermissionScreen() {
        // Storage is not granted, so setup makes the splash request it.
        ActivityController<SplashActivity1> controller = Robolectric.buildActivity(SplashActivity1.class).setup();
        SplashActivity1 activity = controller.get();
        ShadowActivity splash = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = splash.getLastRequestedPermission();
        assertNotNull("storage asked for", request);
        // Request code 1 is also the code the denied results are sent back with below.
        assertEquals(1, request.requestCode);

        // "don't ask again": no rationale is to be shown any more
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // No rationale flag was set on the package manager shadow, so both denials count as final.
        Intent next = splash.getNextStartedActivity();
        assertEquals(PermissionConfigureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageRefusedOnceStillGoesOnToTheMainScreen() {
        SplashActivity1 activity = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        ShadowActivity splash = shadowOf(activity);
        // Setting the rationale flag for both permissions is what separates this case from the
        // permission-screen case.
        for (String permission : STORAGE) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // as the code has it: with the rationale still to show, start() is reached
        assertEquals(AppMainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageGrantedInTheDialogOpensTheMainScreenOnce() {
        ActivityController<SplashActivity1> controller = Robolectric.buildActivity(SplashActivity1.class).setup();
        SplashActivity1 activity = controller.get();
        ShadowActivity splash = shadowOf(activity);

        // Granted on the application before the result arrives, so later permission checks,
        // including those on resume, also see storage held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the activity comes back from the permission dialog
        controller.pause().resume();

        // The pause and resume after the grant must not open a second main screen. Every started
        // intent is drained, and only those aimed at the main screen are counted; intents with no
        // component are skipped.
        int mainScreens = 0;
        for (Intent next = splash.getNextStartedActivity(); next != null; next = splash.getNextStartedActivity()) {
            if (next.getComponent() != null && AppMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                mainScreens++;
            }
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void thePermissionScreenGoesBackToTheSplashOnceStorageIsHeld() {
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(PermissionConfigureActivity.class).setup().get());
        // Without storage the permission screen stays where it is.
        assertEquals(null, screen.getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A second screen is built because the first was created before the grant. With storage
        // held, its setup alone sends the user back to the splash.
        PermissionConfigureActivity activity = Robolectric.buildActivity(PermissionConfigureActivity.class).setup().get();
        assertEquals(SplashActivity1.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
