/*
 * Runs the reverse screen and its list of reversed videos on real clips made by VideoTestClips.
 * The order of the result is checked by comparing decoded frames. ReverseActivity is opened with
 * its thumbnails loaded, and the title bar's right button is clicked once to cut and once more to
 * reverse. The output path is then read from the activity started next. The second test puts one
 * clip in the reverse folder through a fake media store and checks the row drawn for it; the third
 * checks that a 20-second selection is refused.
 */
package privavo.com.android.vidlike.activity.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.VideoTestClips.diff;
import static privavo.com.android.vidlike.VideoTestClips.grayFrames;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;
import static privavo.com.android.vidlike.VideoTestClips.openWithThumbnails;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lansosdk.videoeditor.EditModeVideo;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.FakeMediaStore;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ae.AEMyReverseVideoActivity;
import privavo.com.android.vidlike.activity.ae.AEVideoShareActivity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.view.AppTitleBarView;

/**
 * A clip is reversed on the reverse screen (cut, reverse, logo) and handed to the
 * share screen; a selection longer than the screen's limit is refused with its message.
 */
@RunWith(RobolectricTestRunner.class)
public class ReverseActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reversesTheClipAndOpensTheShareScreen() throws Exception {
        File clip = makeClip(tmp.newFolder(), "clip.mp4", 4, 640, 360, true, null);
        // The bottom half of the test picture moves; the logo goes to the top right.
        List<byte[]> source = grayFrames(clip, "crop=iw:ih/2:0:ih/2");

        ReverseActivity activity = openWithThumbnails(ReverseActivity.class, clip, 4000);
        // The clip was not in edit mode, so the screen converted it in place first.
        assertTrue(EditModeVideo.checkEditModeVideo(clip.getAbsolutePath()));

        // The same right button has two roles: the first click cuts the selection and shows the
        // music button, and its text then becomes the start-reverse label for the second click.
        Button right = ((AppTitleBarView) activity.findViewById(R.id.view_title)).getTitleBarRightButton();
        right.performClick();
        // Cutting finishes off the main thread, so the test polls up to 60 s for the music button
        // to appear.
        waitFor(() -> activity.findViewById(R.id.button_bgm).getVisibility() == View.VISIBLE, 60000);
        assertEquals(activity.getString(R.string.ae_start_reverse), right.getText().toString());

        right.performClick();
        // Reversing may take up to 120 s; peek leaves the intent in place, so get below can still
        // take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 120000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AEVideoShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen is told it came from the reverse screen with activity_from 2; the GIF
        // test expects 3 from its screen.
        assertEquals(2, next.getIntExtra("activity_from", 0));
        File result = new File(next.getStringExtra("filePath"));
        assertTrue(result.isFile());
        // Canonical paths let the two folders compare equal even when one is written through a
        // link or a relative part.
        assertEquals(new File(FileUtil.getAEReverseDir()).getCanonicalPath(), result.getParentFile().getCanonicalPath());

        // The same crop as the source, so the logo in the top half plays no part in the
        // comparison.
        List<byte[]> reversed = grayFrames(result, "crop=iw:ih/2:0:ih/2");
        assertEquals(source.size(), reversed.size());
        int n = source.size();
        // Frame i of the result is frame n-1-i of the source.
        for (int i = 0; i < n; i++) {
            // Frames that should match may still differ slightly after encoding; an average
            // difference under 6 counts as the same frame.
            double d = diff(reversed.get(i), source.get(n - 1 - i));
            assertTrue("frame " + i + " differs from source frame " + (n - 1 - i) + " by " + d, d < 6);
        }
        // Guards against a clip that barely changes: if frame 0 of the result matched frame 0 of
        // the source, the order check above would pass even if nothing had been reversed.
        assertTrue(diff(reversed.get(0), source.get(0)) > 15);
    }

    @Test
    public void myReversedVideosNameEachRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        // Storage was granted at start, as the splash screen records it.
        PrefUtil.saveBoolean(app, PrefUtil.KEY_PERMISSION_WRITE_STORAGE, true);
        // The clip is made right in the reverse folder the list screen reads, and its name without
        // the extension is what the row must show.
        File clip = makeClip(new File(FileUtil.getAEReverseDir()), "reversed.mp4", 1, 160, 120, false, null);
        // The system scanner records the clip's length too.
        ContentValues length = new ContentValues();
        length.put(MediaStore.Video.Media.DURATION, 1000);
        // scan registers the file with the fake media store and returns its uri, which is then
        // updated with a 1000 ms duration.
        app.getContentResolver().update(FakeMediaStore.scan(app, clip), length, null, null);

        AEMyReverseVideoActivity activity = Robolectric.buildActivity(AEMyReverseVideoActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerview_video);
        // The list fills asynchronously, so the test polls until exactly one row is attached.
        waitFor(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("reversed", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        // A row in the reversed-videos list must not offer the extract-music button.
        assertFalse(row.findViewById(R.id.iv_get_background_music).isShown());
    }

    @Test
    public void refusesASelectionOverFifteenSeconds() throws Exception {
        // A 20-second clip, over the screen's 15-second limit; with the whole clip selected, the
        // first click must be refused.
        File clip = makeClip(tmp.newFolder(), "long.mp4", 20, 160, 120, false, null);
        ReverseActivity activity = openWithThumbnails(ReverseActivity.class, clip, 20000);

        Button right = ((AppTitleBarView) activity.findViewById(R.id.view_title)).getTitleBarRightButton();
        right.performClick();
        // Idles so the toast posted by the click exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The toast carries its own layout, so its text is read from the tips_msg view in it.
        TextView message = toast.getView().findViewById(R.id.tips_msg);
        assertEquals(activity.getString(R.string.video_cut_max_time) + "15s", message.getText().toString());
        // Nothing was cut: the button still offers the cut.
        assertEquals(activity.getString(R.string.video_cut), right.getText().toString());
        // The music button stays hidden and no screen is started, so the cut step never ran.
        assertEquals(View.GONE, activity.findViewById(R.id.button_bgm).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
