/*
 * Drives DownloadActivity under Robolectric against a local site that every test shares. Downloads
 * are started through the app's own singletons, MyDownloadManager and M3u8DownloadManager, and
 * then the list's buttons are pressed. Each test slows the site with throttle and hold so that a
 * download is still running when the list acts on it, then lifts both so the download can finish.
 * Results are read from the adapter's rows, from the greenDAO table through row, and from the
 * files in the download folder. The managers and the database outlive a single test, so every task
 * gets an id stamped with the time.
 */
package privavo.com.android.vidlike.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.runLooperFor;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.MyDownloadManager;
import privavo.com.android.vidlike.download.m3u8.M3u8DownloadManager;
import privavo.com.android.vidlike.entity.DownloadManagerBean;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.FileUtil;

/**
 * A download in progress is paused and resumed from the download list; deleted, it stays deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Started once for the whole class, so its throttle, hold and ranges carry over between tests.
     * Each test therefore sets throttle and hold itself before starting a task.
     */
    private static LocalSite site;

    @BeforeClass
    public static void startSite() throws Exception {
        site = new LocalSite();
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Test
    public void pauseAndResumeADownload() throws Exception {
        // A file this large, served throttled and held, is still unfinished while the list is
        // being driven.
        byte[] video = site.media("/media/long.mp4", 600 * 1024);
        site.throttle = 64 * 1024;
        site.hold = true;

        FileDownloadData data = start("long.mp4", video.length);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview_downing);
        // Waits until the row is listed and the running task has written some bytes, so the pause
        // lands in the middle of the transfer.
        waitFor(() -> list.getAdapter().getCount() > 0 && task(data).getDownloadSize() > 0);

        tapStatus(list);
        // The state is read from the database through row, not from the in-memory task.
        assertEquals(DownloadStatus.STATE_PAUSE, row(data).getState());
        File temp = new File(data.getDownloadFileDir(), "long.mp4.temp");
        // The short sleep lets a write already under way finish before the size is taken. The
        // longer sleep that follows gives a download that is still running time to add bytes.
        Thread.sleep(300);
        long pausedAt = temp.length();
        Thread.sleep(600);
        assertEquals("paused download keeps growing", pausedAt, temp.length());
        // Proves the pause came before the end of the file, so the resume still has bytes left to
        // fetch.
        assertTrue(pausedAt < video.length);

        // The site is released before the second tap on the same button, so the resumed request
        // completes quickly.
        site.hold = false;
        site.throttle = 0;
        tapStatus(list);
        waitFor(() -> row(data).getState() == DownloadStatus.STATE_COMPLETE);
        File file = new File(data.getDownloadFileDir(), "long.mp4");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // A request with Range "bytes=<pausedAt>-" shows that the download resumed at the temp
        // file's length instead of starting over. Ranges also keeps the headers from other tests,
        // which anyMatch tolerates.
        assertTrue("resumed with a byte range: " + site.ranges, site.ranges.stream()
                .anyMatch(r -> r.startsWith("bytes=" + pausedAt + "-")));
    }

    @Test
    public void downloadDeletedWhileRunningStaysDeleted() throws Exception {
        site.media("/media/gone.mp4", 520 * 1024);
        site.throttle = 64 * 1024;
        site.hold = true;
        FileDownloadData data = start("gone.mp4", 520 * 1024);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview_downing);
        waitFor(() -> list.getAdapter().getCount() > 0 && task(data).getDownloadSize() > 0);
        // Idling the main looper applies pending adapter updates before row 0 is drawn and
        // long-pressed, which selects it for iv_delete_sel.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter().getView(0, null, list).performLongClick());
        activity.findViewById(R.id.iv_delete_sel).performClick();
        // Confirms the delete in the dialog that iv_delete_sel opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);

        // the rest of the file is now sent at once
        site.hold = false;
        site.throttle = 0;
        // Gives a download that outlived the delete time to write its row or its files, so the
        // checks below would catch it.
        runLooperFor(1500);
        // A null row means the database entry was removed.
        assertNull(row(data));
        assertFalse(new File(data.getDownloadFileDir(), "gone.mp4").exists());
        assertFalse(new File(data.getDownloadFileDir(), "gone.mp4.temp").exists());
    }

    @Test
    public void aReusedRowDoesNotUntickTheRowItShowedBefore() throws Exception {
        site.media("/media/one.mp4", 520 * 1024);
        site.media("/media/two.mp4", 520 * 1024);
        site.throttle = 64 * 1024;
        site.hold = true;
        FileDownloadData one = start("one.mp4", 520 * 1024);
        FileDownloadData two = start("two.mp4", 520 * 1024);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview_downing);
        waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Which task row 0 shows is not fixed by this code, so the ticked id is read back rather
        // than assumed.
        String ticked = ((DownloadManagerBean) list.getAdapter().getItem(0)).getDownloadData().getId();
        View rowView = list.getAdapter().getView(0, null, list);
        assertTrue(rowView.performLongClick());
        // the list redraws the row ticked, then scrolling draws the same view for the other task
        list.getAdapter().getView(0, rowView, list);
        list.getAdapter().getView(1, rowView, list);
        activity.findViewById(R.id.iv_delete_sel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Only the long-pressed task may go. The other must still be listed, and it must go on to
        // finish.
        FileDownloadData kept = ticked.equals(one.getId()) ? two : one;
        assertEquals(kept.getId(), ((DownloadManagerBean) list.getAdapter().getItem(0)).getDownloadData().getId());
        site.hold = false;
        site.throttle = 0;
        waitFor(() -> row(kept) != null && row(kept).getState() == DownloadStatus.STATE_COMPLETE);
    }

    @Test
    public void aDownloadStartedWhileTheListIsOpenShowsInIt() throws Exception {
        site.media("/media/late.mp4", 520 * 1024);
        site.throttle = 64 * 1024;
        site.hold = true;
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview_downing);
        // Lets the list load whatever earlier tests left behind. That count, not zero, is the
        // baseline for the new row.
        runLooperFor(500);
        int shown = list.getAdapter().getCount();

        FileDownloadData data = start("late.mp4", 520 * 1024);
        waitFor(() -> list.getAdapter().getCount() == shown + 1);
        // The new task must be added after the rows already shown.
        assertEquals(data.getId(), ((DownloadManagerBean) list.getAdapter().getItem(shown)).getDownloadData().getId());
        site.hold = false;
        site.throttle = 0;
        waitFor(() -> row(data) != null && row(data).getState() == DownloadStatus.STATE_COMPLETE);
    }

    @Test
    public void anM3u8DownloadDeletedWhileRunningStops() throws Exception {
        // A playlist with one segment. The relative name seg0.ts resolves against the playlist URL
        // to /hls/seg0.ts, which is served on the next line.
        site.page("/hls/gone.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1,\nseg0.ts\n#EXT-X-ENDLIST\n");
        site.media("/hls/seg0.ts", 520 * 1024);
        site.throttle = 64 * 1024;
        site.hold = true;
        FileDownloadData data = new FileDownloadData();
        data.setId("gone.m3u8" + System.currentTimeMillis());
        data.setDownloadURL(site.url("/hls/gone.m3u8"));
        data.setDownloadFileName("gone-hls.mp4");
        data.setFileType(2);
        M3u8DownloadManager.getInstance().downloadM3u8(data);

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.recyclerview_downing);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getAdapter().getView(0, null, list).performLongClick());
        activity.findViewById(R.id.iv_delete_sel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        // the rest of the segment is now sent at once
        site.hold = false;
        site.throttle = 0;
        // Unlike the plain-file test, the site is released before the list empties, so the segment
        // may finish while the delete is still going on.
        waitFor(() -> list.getAdapter().getCount() == 0);
        runLooperFor(1500);
        assertNull(row(data));
        // The m3u8 output goes to FileUtil's video folder, not to a directory stored on the task.
        assertFalse(new File(FileUtil.getDowanloadVideoFilePath(), "gone-hls.mp4").exists());
    }

    /** Starts a task as the analysis reply makes it (CommonApiUtils.addDownloadMulti). */
    private static FileDownloadData start(String name, int size) {
        FileDownloadData data = new FileDownloadData();
        // The timestamp keeps ids distinct even when a name repeats, because the managers and the
        // database persist between tests.
        data.setId(name + System.currentTimeMillis());
        data.setDownloadURL(site.url("/media/" + name));
        data.setDownloadFileName(name);
        data.setFileSuffix("mp4");
        data.setFileType(2);
        data.setFileSize(size);
        // task() later looks this task up by the same id in getDownloadingTasks.
        MyDownloadManager.getInstance().ListBeanClick(data);
        return data;
    }

    private static FileDownloadData task(FileDownloadData data) {
        // Reads the manager's live task rather than the database row.
        return MyDownloadManager.getInstance().getDownloadingTasks().get(data.getId()).getDownloadData();
    }

    private static FileDownloadData row(FileDownloadData data) {
        // Clearing the session drops greenDAO's cached entities, so load reads the table again and
        // returns null once the row has been deleted.
        GreenDaoManager.getInstance().getSession().clear();
        return GreenDaoManager.getInstance().getSession().getFileDownloadDataDao().load(data.getId());
    }

    /** Taps the pause/continue button of the first row, as drawn by the list's adapter. */
    private static void tapStatus(ListView list) {
        // Runs pending main-thread work first, so the adapter draws the row's current state.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is bound to a fresh view (no convertView). performClick returns true only if the
        // button has a click listener.
        View rowView = list.getAdapter().getView(0, null, list);
        assertTrue(rowView.findViewById(R.id.iv_down_status).performClick());
        // Runs the work the click posted to the main thread, such as the state change that callers
        // read next.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
