/*
 * Changes settings on SettingsActivity and checks them where they take effect, not only in
 * preferences. The Wi-Fi switch asks for confirmation in a dialog before storing its flag. A
 * FileDownloaderRe then run on the test thread, with the network shadowed as mobile data, must
 * hold its task back. The quality row opens FBQualityActivity for a result. The chosen quality is
 * stored as an int and shown as text both on the screen that asked and on a new one.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.download.FileDownloaderRe;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * Settings made in SettingsActivity are stored and read back where the program uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void wifiOnlyHoldsDownloadsOnMobileData() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch wifiOnly = activity.findViewById(R.id.st_wifi_down);
        // Turning the switch on opens a confirmation dialog, and the flag is saved only after OK.
        wifiOnly.performClick();
        assertEquals("Download only over Wi-Fi?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        assertTrue(PrefUtil.getBoolean(activity, PrefUtil.KEY_ONLY_WIFI_DOWN));

        // On mobile data the downloader reads the setting and puts the task back to waiting.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected mobile data, which is the case where the
        // Wi-Fi-only flag applies.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        FileDownloadData data = new FileDownloadData();
        data.setId("wifi-only-1");
        // The address is never fetched when the hold works, which the empty directory below
        // confirms.
        data.setDownloadURL("http://localhost:1/video.mp4");
        data.setFileSuffix("mp4");
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
        FileDownloaderRe downloader = new FileDownloaderRe(data, dir, 1, true);
        // run is called directly on the test thread, so the status and files are final once it
        // returns.
        downloader.run();
        assertEquals(DownloadStatus.STATE_WAITTING_DOWNLOAD, downloader.getStatus());
        // listFiles is only non-null if the directory exists, so the downloader must have created
        // the directory while writing nothing into it.
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void videoQualityIsStoredAndShown() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_fb_clear_set).performClick();
        // The screen is started for a result, so its intent is read from the for-result queue and
        // handed back through receiveResult below.
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FBQualityActivity.class.getName(), open.getComponent().getClassName());

        FBQualityActivity quality = Robolectric.buildActivity(FBQualityActivity.class, open).setup().get();
        quality.findViewById(R.id.rl_fb_low).performClick();
        assertTrue(quality.isFinishing());
        // A default of 2 is passed so that a missing value cannot read as 1. The low row stores 1.
        assertEquals(1, PrefUtil.getInt(quality, PrefUtil.KEY_VIDEO_DOWN_QUALITY, 2));

        // The result is delivered by hand, because the two screens are built separately. The label
        // then updates from that result.
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(quality).getResultIntent());
        assertEquals("low", ((TextView) settings.findViewById(R.id.tv_fb_clear_value)).getText().toString());
        // A new settings screen shows the stored value.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("low", ((TextView) again.findViewById(R.id.tv_fb_clear_value)).getText().toString());
    }
}
