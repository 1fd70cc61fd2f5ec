/*
 * Checks how SystemServer reacts to clipboard changes under each quick-download mode stored in
 * KEY_DOWN_QUICK_TYPE. Each test gets a fresh DownloaderServer, a registered user and a started
 * service. It then sets the mode, copies text with copy, and reads what the application started or
 * which toast appeared. In mode 2 a supported link opens ActionSendActivity, in mode 1 the link
 * goes to the analysis with no screen, and in mode 0 nothing happens.
 */
package privavo.com.android.vidlike.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ActionSendActivity;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * The background service started by the splash and the main screen: the clipboard for the
 * quick-download modes.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemServerTest {

    private DownloaderServer server;
    private ServiceController<SystemServer> service;
    private Application app;

    @Before
    public void registerAndStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalSite.startDownloaderServer();
        LocalSite.registerUser();
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, so the service is
        // running before any test copies text.
        service = Robolectric.buildService(SystemServer.class).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        // Teardown runs in reverse order of setup: the service stops before the server it talks
        // to.
        service.destroy();
        server.stop();
    }

    @Test
    public void floatingModeShowsTheDownloadSheetForACopiedLinkOnce() {
        PrefUtil.saveInt(app, PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
        copy("http://localhost:1234/watch/9");

        // The service starts the sheet from its own context, so the intent is read from the
        // application's shadow rather than an activity's.
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertNotNull("download sheet", sheet);
        assertEquals(ActionSendActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("http://localhost:1234/watch/9", sheet.getStringExtra(Intent.EXTRA_TEXT));

        copy("http://localhost:1234/watch/9");
        // Copying the same text again must start nothing, so one link is offered only once.
        assertNull("same link again", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void copyLinkModeSendsTheLinkStraightToTheAnalysis() throws Exception {
        PrefUtil.saveInt(app, PrefUtil.KEY_DOWN_QUICK_TYPE, 1);
        // a page the server can't fetch: its answer comes back as the app's notice (a toast sent
        // by broadcast from the network thread)
        copy("http://localhost:1/nothing/here");

        // Mode 1 opens no screen; the analysis reply comes from a network thread, so the toast is
        // polled for.
        assertNull(shadowOf(app).getNextStartedActivity());
        String notice = app.getString(R.string.d_no_suport_notice);
        // String.valueOf turns a missing toast text into "null", so the comparison stays false
        // instead of throwing until the notice appears.
        LocalSite.waitFor(() -> notice.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void manualModeLeavesTheClipboardAlone() {
        PrefUtil.saveInt(app, PrefUtil.KEY_DOWN_QUICK_TYPE, 0);
        copy("http://localhost:1234/watch/10");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unsupportedAndYoutubeLinksAreNotOffered() {
        PrefUtil.saveInt(app, PrefUtil.KEY_DOWN_QUICK_TYPE, 2);
        copy("https://www.youtube.com/watch?v=abc");
        copy("http://unknown.example/video/1");
        copy("no link at all");
        // In mode 2, none of the three copies starts anything: a YouTube link, an unsupported host
        // and text with no link.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // Idles so the clipboard listener, called on the main looper, has run before the caller
        // checks for started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
