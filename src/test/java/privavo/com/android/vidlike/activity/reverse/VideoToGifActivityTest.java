/*
 * Converts a 4-second 320x240 clip with VideoToGifActivity and checks the GIF by probing it, along
 * with the handoff to the share screen. One click on the title bar's right button starts the work.
 * The test waits for the next started activity, then looks for the GIF in the app's GIF folder
 * instead of reading a path from the intent.
 */
package privavo.com.android.vidlike.activity.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.VideoTestClips.frameCount;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;
import static privavo.com.android.vidlike.VideoTestClips.openWithThumbnails;
import static privavo.com.android.vidlike.VideoTestClips.probe;

import android.content.Intent;
import android.widget.Button;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ae.AEVideoShareActivity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.view.AppTitleBarView;

/**
 * A clip is cut to a GIF (half its size, 24 frames a second, the app's logo on it)
 * and handed to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToGifActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cutsTheClipToAGif() throws Exception {
        File clip = makeClip(tmp.newFolder(), "clip.mp4", 4, 320, 240, true, null);
        VideoToGifActivity activity = openWithThumbnails(VideoToGifActivity.class, clip, 4000);

        Button right = ((AppTitleBarView) activity.findViewById(R.id.view_title)).getTitleBarRightButton();
        right.performClick();
        // The conversion runs off the main thread, so the test polls up to 120 s for the share
        // screen to be started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 120000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AEVideoShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("activity_from", 0));

        File[] gifs = new File(FileUtil.getGifDir()).listFiles((folder, name) -> name.endsWith(".gif"));
        // The folder must hold exactly one GIF, the one this run made.
        assertEquals(1, gifs.length);
        File gif = gifs[0];
        assertEquals("gif", probe(gif, "v", "codec_name"));
        // Half of 320x240 is 160x120.
        assertEquals("160,120", probe(gif, "v", "width,height"));
        int frames = frameCount(gif);
        // 4 s at 24 frames a second is 96 frames; the range 90 to 100 allows a few frames either
        // way at the ends of the cut.
        assertTrue("frames: " + frames, frames >= 90 && frames <= 100);
        // The unmarked GIF is removed only when the logo was stamped on the copy.
        File[] leftovers = new File(LanSongFileUtil.TMP_DIR).listFiles((folder, name) -> name.endsWith(".gif"));
        assertTrue(leftovers == null || leftovers.length == 0);
    }
}
