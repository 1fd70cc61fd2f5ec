/*
 * Opens the main screen as the launcher does: the splash screen runs, and its started intent
 * builds AppMainActivity. Each test then drives the bottom bar, the top bar, bus events or the
 * back key. Helpers click a view and idle the looper, check which of the four content views is
 * visible, and read the next started intent. Some tests store preferences and call
 * openFromLauncher again, so that a fresh main screen reads them.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.download.BrowserActivity;
import privavo.com.android.vidlike.activity.download.DownloadActivity;
import privavo.com.android.vidlike.entity.browserDownload.SupportWeb;
import privavo.com.android.vidlike.entity.browserDownload.WebViewData;
import privavo.com.android.vidlike.event.AgentDownEvent;
import privavo.com.android.vidlike.activity.account.LoginActivity;
import privavo.com.android.vidlike.event.DownloadingEvent;
import privavo.com.android.vidlike.push.PushMessageActivity;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.view.main.MainFileContentView;

/**
 * The main screen, opened the way the launcher opens it: its bottom bar, top bar, events and
 * back key.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {

    /**
     * Every content area that a bottom bar button can show. assertOnlyVisible checks each one, so
     * exactly one is visible or all are gone.
     */
    private static final int[] CONTENT = {
            R.id.home_content_browser, R.id.home_content_download, R.id.home_content_file, R.id.home_content_my};

    private AppMainActivity activity;

    @Before
    public void openFromLauncher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup runs the splash screen through resume. The intent it starts there carries whatever
        // the main screen expects from the launcher path.
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppMainActivity.class.getName(), main.getComponent().getClassName());
        activity = Robolectric.buildActivity(AppMainActivity.class, main).setup().get();
        // Runs tasks the set-up posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started during set-up are cleared, so each test sees only the ones its own
        // clicks start.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void eachBarButtonShowsItsOwnTab() {
        // Android 11+: the code hides the download tab
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bar_download).getVisibility());
        assertOnlyVisible(R.id.home_content_browser);

        // click fails if the view has no listener, and it idles so that the switch has happened
        // before the check.
        click(R.id.ll_bar_file);
        assertOnlyVisible(R.id.home_content_file);
        click(R.id.ll_bar_me);
        assertOnlyVisible(R.id.home_content_my);
        // The top bar is hidden on the me tab and comes back on the browser tab.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top_tab).getVisibility());
        click(R.id.ll_bar_browser);
        assertOnlyVisible(R.id.home_content_browser);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_top_tab).getVisibility());
        // The download button is gone, yet performClick still runs its listener, and the download
        // content then shows.
        click(R.id.ll_bar_download);
        assertOnlyVisible(R.id.home_content_download);
    }

    @Test
    public void findTabShowsItsEntries() {
        click(R.id.ll_bar_find);
        // No entry in CONTENT equals 0, so this asserts that all four content views are gone while
        // the find tab shows.
        assertOnlyVisible(0);
        assertTrue(activity.findViewById(R.id.rl_h5_tab3_video).isShown());
        click(R.id.rl_h5_tab3_video);
        assertEquals("https://lihi1.cc/sD6k8", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void findTabSizesTheStoredBanner() throws Exception {
        File picture = File.createTempFile("banner", ".png");
        // Stores the URI of an empty temp file as the banner. openFromLauncher then builds a new
        // main screen that reads it.
        PrefUtil.saveString(activity, PrefUtil.KEY_tab3_banner_icon, Uri.fromFile(picture).toString());
        openFromLauncher();
        click(R.id.ll_bar_find);

        View banner = activity.findViewById(R.id.iv_h5_tab3_banner_bg);
        assertTrue(banner.isShown());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getWidth());
        // Height is width / 3 in integer division, e.g. a 320 px wide display gives 106.
        assertEquals(width / 3, banner.getHeight());
    }

    @Test
    public void browserTabListsTheStoredSites() {
        SupportWeb site = new SupportWeb();
        site.setName("Local");
        site.setUrl("http://site.test/");
        site.setStatus(1);
        // A stored site and a most-visited page, which the screen reopened on the next line lists.
        PrefUtil.setSupportWebSingle("SupportWeb1", site);
        WebViewData page = new WebViewData();
        page.setTitle("Page");
        page.setUrl("http://page.test/");
        PrefUtil.setMostVisited(new ArrayList<>(Collections.singletonList(page)));
        openFromLauncher();

        GridView popular = activity.findViewById(R.id.gv_gridview);
        // The grid holds 8 cells, and clicking the first one opens the stored site.
        assertEquals(8, popular.getChildCount());
        assertTrue(popular.getChildAt(0).performClick());
        assertEquals("http://site.test/", startedUrl());
        RecyclerView visited = activity.findViewById(R.id.rv_mostvisited);
        assertEquals(1, visited.getChildCount());
        assertTrue(visited.getChildAt(0).performClick());
        assertEquals("http://page.test/", startedUrl());
    }

    /**
     * Takes the next started intent, requires it to open BrowserActivity, and returns its
     * "RESULT_URL" extra.
     */
    private String startedUrl() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("RESULT_URL");
    }

    @Test
    public void topBarOpensTheBrowserAndTheDownloads() {
        click(R.id.et_search_down);
        assertStarted(BrowserActivity.class);
        click(R.id.icon_tab_download);
        assertStarted(DownloadActivity.class);
    }

    @Test
    public void eventsOnTheBusReachTheMainScreen() {
        // An event with 0 starts nothing, while one with 1 opens the downloads screen.
        EventBus.getDefault().post(new DownloadingEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        EventBus.getDefault().post(new DownloadingEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(DownloadActivity.class);

        // The dialog title is the notice formatted with the event's number as text, here "7".
        EventBus.getDefault().post(new AgentDownEvent(7));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
        assertEquals(activity.getString(R.string.text_agent_down_notice, "7"), title);
    }

    @Test
    public void meTabLeadsToTheLogin() {
        // first visit without a login: the login cover
        View cover = activity.findViewById(R.id.view_cover_login);
        click(R.id.ll_bar_me);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The login button hides the cover and opens the login screen.
        click(R.id.button_login2);
        assertEquals(View.GONE, cover.getVisibility());
        assertStarted(LoginActivity.class);

        click(R.id.rl_me_message);
        assertStarted(PushMessageActivity.class);
        click(R.id.rl_me_user);
        assertStarted(LoginActivity.class);

        // Leaving the me tab and coming back leaves the cover hidden, so it shows only on the
        // first visit.
        click(R.id.ll_bar_file);
        click(R.id.ll_bar_me);
        assertEquals(View.GONE, cover.getVisibility());
    }

    @Test
    public void downloadNotificationOpensTheDownloads() {
        // With the "download_notifi" extra set, the new main screen opens the downloads screen as
        // soon as it is set up.
        Intent intent = new Intent(activity, AppMainActivity.class).putExtra("download_notifi", true);
        AppMainActivity fromNotification = Robolectric.buildActivity(AppMainActivity.class, intent).setup().get();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksOnceThenLeaves() {
        // The first back press only shows the exit notice. The second press finishes the screen.
        pressBack();
        assertEquals(activity.getString(R.string.a_back_exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        pressBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFirstLeavesTheFileSelection() {
        click(R.id.ll_bar_file);
        MainFileContentView files = activity.findViewById(R.id.home_content_file);
        // The delete bar is made visible by hand, and the next back press must hide it instead of
        // asking to exit.
        files.rl_delete.setVisibility(View.VISIBLE);

        pressBack();
        assertEquals(View.GONE, files.rl_delete.getVisibility());
        assertNotEquals(activity.getString(R.string.a_back_exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Sends a full key press, down then up, and idles so that posted work runs.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick must return true, which means a listener took the click.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private void assertOnlyVisible(int id) {
        for (int content : CONTENT) {
            int expected = content == id ? View.VISIBLE : View.GONE;
            // The failure message names the content view by its resource entry.
            assertEquals(activity.getResources().getResourceEntryName(content), expected,
                    activity.findViewById(content).getVisibility());
        }
    }
}
