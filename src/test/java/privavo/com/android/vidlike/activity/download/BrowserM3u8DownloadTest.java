/*
 * Builds a real HLS stream with ffmpeg, serves its playlist and segments from a local site, and
 * checks that the browser saves them as one joined file. The server and site are shared by the
 * class, and each test gets its own temporary folder for ffmpeg's output. servePlaylist registers
 * every segment and returns their bytes concatenated in playlist order. After the page is opened
 * and the video sheet confirmed, the row found by the playlist URL must point at a file with
 * exactly those bytes. No hidden segment folder may remain next to that file.
 */
package privavo.com.android.vidlike.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.registerUser;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.LocalSite.waitForDownload;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;
import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.common.singleton.PagesSupportManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * A page whose video is an m3u8 playlist (made here with ffmpeg), opened in the
 * browser from the main screen's search box, is downloaded segment by segment into one saved file
 * with its database row.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserM3u8DownloadTest {
    private static DownloaderServer server;
    private static LocalSite site;

    /**
     * A new folder per test, deleted by JUnit afterwards; it holds the playlist and segments
     * ffmpeg writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void hlsVideoOfAPageIsSavedAsOneFileWithItsRow() throws Exception {
        // The concatenated segments are exactly what the saved file must contain.
        byte[] joined = servePlaylist("/hls/");
        site.page("/watch/live", "<html><head><title>Live clip</title></head><body>"
                + "<video src=\"/hls/clip.m3u8\" controls></video></body></html>");
        // The row is looked up by this playlist address, not by the page's address.
        String playlist = local("/hls/clip.m3u8");

        BrowserActivity browser = openBrowserFromTheSearchBox();
        WebView webView = browser.findViewById(R.id.webview_download);
        // Set before the address is sent, so the load reports page start and finish to the
        // browser's WebView client.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        EditText box = browser.findViewById(R.id.et_search_down);
        box.setText(local("/watch/live"));
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Runs the main-thread work queued by the page load before the download button is tapped.
        idle();

        // the server analyses the page and finds the playlist; the video sheet is confirmed
        browser.findViewById(R.id.fab_download).performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_ok) != null;
        });
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick());

        FileDownloadData row = waitForDownload(playlist);
        // An m3u8 value of 1 marks the row as a playlist download.
        assertEquals(1, row.getM3u8());
        // The name comes from the page's title "Live clip" plus ".mp4".
        assertEquals("Live clip.mp4", row.getDownloadFileName());
        File file = new File(row.getDownloadFileDir(), row.getDownloadFileName());
        assertTrue(file.getPath(), file.exists());
        assertArrayEquals(joined, Files.readAllBytes(file.toPath()));
        // The stored size equals the joined length; for example, three segments of a, b and c
        // bytes must give a + b + c.
        assertEquals(joined.length, row.getFileSize());
        File appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        assertTrue(file.getPath(), file.getPath().startsWith(appDir.getPath()));
        // Segments are fetched into a folder whose name starts with a dot; none may remain once
        // they are joined.
        File[] left = file.getParentFile().listFiles((d, name) -> name.startsWith("."));
        assertEquals("segment folder removed", 0, left.length);
    }

    /**
     * Makes a 2 s HLS stream with ffmpeg and serves its playlist and segments under the path;
     * returns the segments joined in playlist order.
     */
    private byte[] servePlaylist(String path) throws Exception {
        File dir = tmp.newFolder("hls");
        // A synthetic 2 s, 160x120 test pattern at 10 fps, encoded as H.264 with a keyframe every
        // 10 frames. That is one per second, so -hls_time 1 can cut segments of about one second.
        // -hls_list_size 0 keeps every segment in the playlist, and segments are named seg0.ts,
        // seg1.ts and so on.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=2:size=160x120:rate=10", "-c:v", "libx264", "-g", "10", "-f", "hls",
                "-hls_time", "1", "-hls_list_size", "0", "-hls_segment_filename",
                new File(dir, "seg%d.ts").getPath(), new File(dir, "clip.m3u8").getPath())
                .redirectErrorStream(true).start();
        // waitFor returns false when the 60 s run out before ffmpeg exits.
        assertTrue("ffmpeg finished", p.waitFor(60, TimeUnit.SECONDS));
        // stderr is merged into stdout, so ffmpeg's error text becomes the failure message.
        assertEquals(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8), 0, p.exitValue());
        String text = new String(Files.readAllBytes(new File(dir, "clip.m3u8").toPath()), StandardCharsets.UTF_8);
        // Segment lines in the playlist are relative, so the client resolves them against this
        // same path.
        site.page(path + "clip.m3u8", text);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        int segments = 0;
        for (String line : text.split("\\r?\\n")) {
            // Lines that are neither blank nor tags are segment names, read in playlist order so
            // the joined bytes follow that order.
            if (!line.isEmpty() && !line.startsWith("#")) {
                byte[] data = Files.readAllBytes(new File(dir, line.trim()).toPath());
                // LocalSite serves the array media() gives back; the segment's bytes go in it
                System.arraycopy(data, 0, site.media(path + line.trim(), data.length), 0, data.length);
                all.write(data);
                segments++;
            }
        }
        // More than one segment is required, so the test actually exercises joining.
        assertTrue("several segments", segments > 1);
        return all.toByteArray();
    }

    /** As the program starts: splash, main screen, registered user, supported pages; then the search box. */
    private static BrowserActivity openBrowserFromTheSearchBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        idle();
        registerUser();
        CommonApiUtils.getBrowserSupportedPages();
        waitFor(() -> !PrefUtil.getSupportedPage().isEmpty());
        // The singleton is reset by reflection, so the next use rebuilds it from the pages just
        // saved, as at a fresh app start.
        Field instance = PagesSupportManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Cleared so the intent read after the click is the one the search box started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.et_search_down).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /** The app accepts only addresses with a dotted host, so the local site is 127.0.0.1. */
    private static String local(String path) {
        return site.url(path).replace("localhost", "127.0.0.1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
