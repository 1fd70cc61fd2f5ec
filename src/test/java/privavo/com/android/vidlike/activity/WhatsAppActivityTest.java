/*
 * Checks the WhatsApp status screen against a real status file on disk. The test writes 64 KiB of
 * seeded random bytes into a `.Statuses` folder under the download directory and waits for the
 * list to show it. It then taps save-all and polls the GreenDao table until a row keyed by the
 * status's file name appears. The row's source, folder and copied bytes are checked, and so is the
 * status's absence from later lists, including a second run after the files-tab filter.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PathUtil;

/**
 * WhatsApp statuses: a status in WhatsApp's status folder is listed and, saved, copied
 * into the app's video folder with its row in the download table, and is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppActivityTest {

    @Test
    public void statusIsListedAndCopiedToTheAppFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File statuses = new File(PathUtil.setDownDir(app, 0L) + "/WhatsApp/Media/.Statuses");
        // mkdirs returns false when the folder already exists, for example left by an earlier
        // test, so isDirectory covers that case.
        assertTrue(statuses.mkdirs() || statuses.isDirectory());
        byte[] data = new byte[64 * 1024];
        // A fixed seed gives the same 64 KiB on every run; the copy is later compared with it byte
        // for byte.
        new Random(7).nextBytes(data);
        File status = new File(statuses, "3A1B5C7D.mp4");
        Files.write(status.toPath(), data);

        WhatsAppActivity activity = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.rv_whatsapp);
        // The status folder is scanned asynchronously; waiting for a count of exactly 1 proves the
        // single file was found and nothing else was listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        activity.findViewById(R.id.iv_sv_all_wh).performClick();

        // A one-element array lets the polling lambda hand the found row back to the test.
        FileDownloadData[] row = new FileDownloadData[1];
        waitFor(() -> {
            // Clearing the session drops GreenDao's cached entities, so each poll reads rows the
            // app has written since the last try.
            GreenDaoManager.getInstance().getSession().clear();
            List<FileDownloadData> rows = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao()
                    .queryBuilder().where(FileDownloadDataDao.Properties.OldFileName.eq(status.getName())).list();
            row[0] = rows.isEmpty() ? null : rows.get(0);
            return row[0] != null;
        });
        assertEquals("WhatsApp", row[0].getFileSource());
        // Comparing File objects rather than strings ignores a trailing separator in either path.
        assertEquals(new File(FileUtil.getDowanloadVideoFilePath()), new File(row[0].getDownloadFileDir()));
        File copy = new File(row[0].getDownloadFileDir(), row[0].getDownloadFileName());
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        // The original must still exist: saving copies the status rather than moving it.
        assertTrue(status.exists());
        // the saved status leaves the list of statuses still to save
        waitFor(() -> list.getAdapter().getCount() == 0);

        // the files tab's filter checks the saved rows against their files; the row stays, and
        // the status is not offered again
        Robolectric.buildActivity(FilterScanActivity.class).setup();
        // The session is cleared again after the filter ran, so load reads the database and proves
        // the filter kept the row.
        GreenDaoManager.getInstance().getSession().clear();
        assertNotNull(GreenDaoManager.getInstance().getSession().getFileDownloadDataDao().load(row[0].getId()));
        WhatsAppActivity again = Robolectric.buildActivity(WhatsAppActivity.class).setup().get();
        // The hidden progress bar marks the end of the second scan; only after that is the empty
        // label a meaningful answer.
        waitFor(() -> again.findViewById(R.id.pb_loading_prgbar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
    }
}
