/*
 * Shares a page link to ActionSendActivity and checks what follows. A page with a video ends as a
 * downloaded file plus its database row, while a page without one gives an error toast and no new
 * row. A downloader server and a local site are started once per class. Each test registers on the
 * local site, then drives the share dialog through the share helper.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.LocalSite.waitForDownload;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.server.DownloaderServer;

/**
 * A page link shared to the app (SEND text/plain) is analysed by the server and its video saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSendActivityTest {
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

    @Test
    public void sharedLinkEndsAsDownloadedFileWithItsRow() throws Exception {
        // The site serves 200 KiB of media bytes at this path and returns them, so the saved file
        // can be compared byte for byte.
        byte[] video = site.media("/media/holiday.mp4", 200 * 1024);
        site.page("/watch/1", "<html><head><title>Holiday clip</title></head><body>"
                + "<video controls><source src=\"/media/holiday.mp4\" type=\"video/mp4\"></video></body></html>");

        share(site.url("/watch/1"));

        // Waits until a download row for the media URL exists, and returns that row.
        FileDownloadData row = waitForDownload(site.url("/media/holiday.mp4"));
        File file = new File(row.getDownloadFileDir(), row.getDownloadFileName());
        assertTrue(file.getPath(), file.exists());
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // The saved name must start with the page's title.
        assertTrue(row.getDownloadFileName(), row.getDownloadFileName().startsWith("Holiday clip"));
        assertEquals("mp4", row.getFileSuffix());
        assertEquals(video.length, row.getFileSize());
        File appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The file must be under the app's own external files directory.
        assertTrue(file.getPath(), file.getPath().startsWith(appDir.getPath()));
    }

    @Test
    public void linkTheServerCannotAnalyseGivesTheErrorNotice() throws Exception {
        site.page("/article/2", "<html><head><title>Just text</title></head><body><p>No video here.</p></body></html>");
        // The row count is taken before the share, so the later check proves no row was added.
        long before = rows().size();

        share(site.url("/article/2"));

        Application app = RuntimeEnvironment.getApplication();
        String notice = app.getString(R.string.d_no_suport_notice);
        // Polls until the latest toast shows the notice. String.valueOf turns a missing toast into
        // "null" instead of throwing.
        waitFor(() -> notice.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, rows().size());
    }

    /** Registers like the program's start does, then shares the text and taps "download now". */
    private void share(String text) throws Exception {
        LocalSite.registerUser();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setClass(RuntimeEnvironment.getApplication(), ActionSendActivity.class);
        // setup runs the screen through resume, which is when it shows its download dialog.
        Robolectric.buildActivity(ActionSendActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("download dialog", dialog);
        // performClick returns true only if the button has a click listener.
        assertTrue(dialog.findViewById(R.id.bt_a_download_now).performClick());
    }

    private static List<FileDownloadData> rows() {
        // Reads every download row through the shared DAO session.
        return GreenDaoManager.getInstance().getSession().getFileDownloadDataDao().queryBuilder().list();
    }
}
