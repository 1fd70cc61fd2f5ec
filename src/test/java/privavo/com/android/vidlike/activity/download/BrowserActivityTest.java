/*
 * Browses pages from a local site in BrowserActivity and checks downloads, bookmarks and history.
 * The server and the site are shared by every test in the class. Each test gets a new browser
 * built from the intent the main screen's search box starts. open() sends an address through the
 * browser's box and lets the WebView shadow report a successful load. download() taps the button
 * and confirms the video sheet. waitForDownload then follows the database row keyed by the video's
 * URL. menuItem reopens the browser's popup menu each time it is called.
 */
package privavo.com.android.vidlike.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.LocalSite.waitForDownload;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.PagesSupportManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.view.BrowserDownloadView;
import privavo.server.DownloaderServer;

/**
 * Browsing: a page with a video, typed into the browser opened from the main screen's
 * search box, ends as a downloaded file; a bookmarked page is listed and opens again; the visited
 * page is in the history; a deleted bookmark or history entry stays deleted. Pages come from a
 * local site; Robolectric's WebView runs no script, so the page's script is played by calling the
 * "browser" bridge it would call.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Static and started once in BeforeClass, so pages registered by one test stay served for
     * later ones.
     */
    private static DownloaderServer server;
    private static LocalSite site;

    @BeforeClass
    public static void startServers() throws Exception {
        server = LocalSite.startDownloaderServer();
        site = new LocalSite();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        site.stop();
    }

    /**
     * Replaced before every test by openBrowserFromTheSearchBox.
     */
    private BrowserActivity browser;

    @Before
    public void openBrowserFromTheSearchBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs the main screen's queued start-up work before a user is registered.
        idle();
        LocalSite.registerUser();
        // The supported pages the server gives are kept for the next start of the app, which is
        // when the browser reads them.
        CommonApiUtils.getBrowserSupportedPages();
        waitFor(() -> !PrefUtil.getSupportedPage().isEmpty());
        // The singleton is reset by reflection, so the next use rebuilds it from the pages just
        // saved, as at a fresh start; otherwise an instance created earlier would keep its old
        // page list.
        Field instance = PagesSupportManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Cleared so the intent read after the click is the one the search box started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.et_search_down).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void videoTheScriptFindsIsDownloaded() throws Exception {
        // media serves 150 KiB under the path and returns the bytes, which are kept for the final
        // comparison.
        byte[] video = site.media("/media/surf.mp4", 150 * 1024);
        site.page("/watch/surf", "<html><head><title>Surf</title></head><body>"
                + "<video src=\"/media/surf.mp4\" autoplay></video></body></html>");
        String videoUrl = local("/media/surf.mp4");

        ShadowWebView page = open(local("/watch/surf"));
        // what the page's script does when its video plays
        BrowserDownloadView bridge = (BrowserDownloadView) page.getJavascriptInterface("browser");
        // Passed URL-encoded, as the script would, so the ":" and "/" of the address arrive as %3A
        // and %2F.
        bridge.getVideoData(URLEncoder.encode(videoUrl, "UTF-8"));
        // Runs the main-thread work the bridge call posted before the download button is tapped.
        idle();

        download();
        FileDownloadData row = waitForDownload(videoUrl);
        File file = new File(row.getDownloadFileDir(), row.getDownloadFileName());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertAppFolder(file);
    }

    @Test
    public void videoTheServerFindsOnThePageIsDownloaded() throws Exception {
        byte[] video = site.media("/media/dance.mp4", 120 * 1024);
        site.page("/watch/dance", "<html><head><title>Dance night</title></head><body>"
                + "<video controls><source src=\"/media/dance.mp4\" type=\"video/mp4\"></video></body></html>");
        String videoUrl = local("/media/dance.mp4");

        open(local("/watch/dance"));
        // no script reported a video: the page is analysed by the server (addByBrowser)
        download();
        FileDownloadData row = waitForDownload(videoUrl);
        File file = new File(row.getDownloadFileDir(), row.getDownloadFileName());
        // The saved name comes from the page's title plus ".mp4": "Dance night" becomes "Dance
        // night.mp4".
        assertEquals("Dance night.mp4", file.getName());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertAppFolder(file);
    }

    @Test
    public void bookmarkIsSavedListedAndOpensTheBrowser() throws Exception {
        site.page("/news", "<html><head><title>News</title></head><body>News</body></html>");
        String url = local("/news");
        open(url);

        // Each menuItem call reopens the popup, so adding the bookmark and opening the list are
        // two separate menu taps.
        menuItem(R.id.tv_add_bookmark).performClick();
        menuItem(R.id.tv_bookmarks).performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        // Lets the list load and lay out; getChildAt(0) is null until its rows exist.
        idle();
        RecyclerView list = bookmarks.findViewById(R.id.rv_bookmark);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(url, ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
        assertEquals(View.GONE, bookmarks.findViewById(R.id.tv_no_bookmark).getVisibility());

        row.performClick();
        Intent again = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), again.getComponent().getClassName());
        // The tapped bookmark hands its address back to the browser under RESULT_URL.
        assertEquals(url, again.getStringExtra("RESULT_URL"));

        // the visited page is in the history too
        menuItem(R.id.tv_history).performClick();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView visited = history.findViewById(R.id.rv_history);
        assertEquals(1, visited.getAdapter().getItemCount());
        assertEquals(url, ((TextView) visited.getChildAt(0).findViewById(R.id.tv_url)).getText().toString());
    }

    @Test
    public void deletedBookmarkAndHistoryStayDeleted() throws Exception {
        site.page("/one", "<html><head><title>One</title></head><body>1</body></html>");
        site.page("/two", "<html><head><title>Two</title></head><body>2</body></html>");
        open(local("/one"));
        menuItem(R.id.tv_add_bookmark).performClick();
        // Both lists are emptied before /two is opened, so afterwards each stored list must hold
        // only /two; a deletion that left the stored preference untouched would show /one again.
        deleteFirstRow(R.id.tv_bookmarks, BookmarkActivity.class, R.id.rv_bookmark);
        deleteFirstRow(R.id.tv_history, HistoryActivity.class, R.id.rv_history);

        open(local("/two"));
        menuItem(R.id.tv_add_bookmark).performClick();
        assertEquals(1, PrefUtil.getBookmark().size());
        assertEquals(local("/two"), PrefUtil.getBookmark().get(0).getUrl());
        assertEquals(1, PrefUtil.getHistory().size());
        assertEquals(local("/two"), PrefUtil.getHistory().get(0).getUrl());
    }

    /** Opens the menu item's screen, long-presses its first row and confirms the delete. */
    private void deleteFirstRow(int menuId, Class<? extends Activity> screen, int listId) {
        menuItem(menuId).performClick();
        Activity page = Robolectric.buildActivity(screen, shadowOf(browser).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = page.findViewById(listId);
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(list.getChildAt(0).performLongClick());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Types the address into the browser's box and sends it; the page loads successfully. */
    private ShadowWebView open(String url) {
        WebView webView = browser.findViewById(R.id.webview_download);
        ShadowWebView page = shadowOf(webView);
        // Set before the address is sent, so the load that follows reports page start and finish
        // to the browser's WebView client.
        page.performSuccessfulPageLoadClientCallbacks();
        EditText box = browser.findViewById(R.id.et_search_down);
        box.setText(url);
        // Simulates pressing Go on the keyboard, the action the address box reacts to.
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(url, page.getLastLoadedUrl());
        idle();
        return page;
    }

    /** Taps the download button and confirms the video sheet. */
    private void download() throws Exception {
        browser.findViewById(R.id.fab_download).performClick();
        // The sheet opens only after asynchronous analysis; waiting for a showing dialog that has
        // tv_ok skips any other dialog.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_ok) != null;
        });
        Dialog sheet = ShadowDialog.getLatestDialog();
        // performClick returns true only when the button has a click listener.
        assertTrue(sheet.findViewById(R.id.tv_ok).performClick());
    }

    private View menuItem(int id) {
        browser.findViewById(R.id.iv_menu).performClick();
        // The menu button shows a new popup each time; the latest one is the menu just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        return menu.getContentView().findViewById(id);
    }

    /** The app accepts only addresses with a dotted host, so the local site is 127.0.0.1. */
    private static String local(String path) {
        return site.url(path).replace("localhost", "127.0.0.1");
    }

    private static void assertAppFolder(File file) {
        File appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // A file is in the app folder when its path starts with the app's external files
        // directory.
        assertTrue(file.getPath(), file.getPath().startsWith(appDir.getPath()));
    }

    private static void idle() {
        // Runs every task already due on the paused main looper; tasks posted with a delay stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
