package privavo.com.android.vidlike.activity.reverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.VideoTestClips.frameCount;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;
import static privavo.com.android.vidlike.VideoTestClips.probe;
import static privavo.com.android.vidlike.VideoTestClips.waitUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.lansosdk.videoeditor.LanSongFileUtil;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.ae.AEVideoShareActivity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.view.AppTitleBarView;

/**
 * Issue 8 (b): a clip is cut to a GIF (half its size, 24 frames a second, the app's logo on it)
 * and handed to the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoToGifActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cutsTheClipToAGif() throws Exception {
        Steps.cutsTheClipToAGif(tmp.newFolder());
    }

    /** The test steps; they run in Robolectric's sandbox, the test class only hands them a folder. */
    static class Steps {
        static void cutsTheClipToAGif(File dir) throws Exception {
            File clip = makeClip(dir, "clip.mp4", 4, 320, 240, true, null);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoToGifActivity.class)
                    .putExtra("filePath", clip.getAbsolutePath());
            final VideoToGifActivity activity = Robolectric.buildActivity(VideoToGifActivity.class, intent).setup().get();
            final ViewGroup strip = activity.findViewById(R.id.view_thumbnail_layout);
            waitUntil("the thumbnails", new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return strip.getChildCount() == 15;
                }
            }, 120000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            Button right = ((AppTitleBarView) activity.findViewById(R.id.view_title)).getTitleBarRightButton();
            right.performClick();
            waitUntil("the share screen", new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            }, 120000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AEVideoShareActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(3, next.getIntExtra("activity_from", 0));

            File[] gifs = new File(FileUtil.getGifDir()).listFiles((folder, name) -> name.endsWith(".gif"));
            assertEquals(1, gifs.length);
            File gif = gifs[0];
            assertEquals("gif", probe(gif, "v", "codec_name"));
            assertEquals("160,120", probe(gif, "v", "width,height"));
            int frames = frameCount(gif);
            assertTrue("frames: " + frames, frames >= 90 && frames <= 100);
            // The unmarked GIF is removed only when the logo was stamped on the copy.
            File[] leftovers = new File(LanSongFileUtil.TMP_DIR).listFiles((folder, name) -> name.endsWith(".gif"));
            assertTrue(leftovers == null || leftovers.length == 0);
        }
    }
}
