/*
 * Drives the two watermark screens end to end under Robolectric with native graphics. Each screen
 * test builds a small clip, opens the screen on it through openOnFrame, drags on its views with
 * drag and taps save. It then waits until the screen finishes and compares cropped gray frames of
 * the source clip against newestVideo, the latest mp4 in the save folder. The size-limit test
 * needs no screen: it checks VideoUtils.isMaxVideo directly, then checks that AppDialogManager
 * shows a toast for the large clip and opens the add screen for the small one.
 */
package com.evtaro.znqsy.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.VideoTestClips.diff;
import static privavo.com.android.vidlike.VideoTestClips.grayFrames;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.module.video.widget.GameView;
import com.evtaro.znqsy.utils.VideoUtils;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.utils.AppDialogManager;

/**
 * A text watermark is added to a clip, a watermark is removed from a clip, and a
 * clip over the watermark screens' size limit is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoWatermarkTest {

    /**
     * Each test gets a fresh folder for its generated clips, and the folder is removed after the
     * test, so clips never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesTheBoxedWatermark() throws Exception {
        // A white block at the top right stands for the watermark.
        File clip = makeClip(tmp.newFolder(), "marked.mp4", 2, 320, 240, true,
                "drawbox=x=240:y=16:w=64:h=32:color=white:t=fill");
        // The clip is 320 x 240, which is what the hard-coded crop coordinates and the 320 in the
        // scale below assume.
        VideoRmWMActivity activity = openOnFrame(VideoRmWMActivity.class, clip);

        // Drag a box a little larger than the block on the shown frame.
        GameView box = activity.findViewById(R.id.rm_wm_view);
        // Converts clip pixels to view pixels. If the view is 640 wide, scale is 2, so clip x 234
        // becomes view x 468; this relies on the frame filling the view's width.
        float scale = box.getWidth() / 320f;
        // The block spans x 240 to 304 and y 16 to 48, so this box from 234 to 310 and 10 to 54
        // leaves a margin of 6 clip pixels on every side.
        drag(box, 234 * scale, 10 * scale, 310 * scale, 54 * scale);
        // Save starts the removal. The screen finishes only when it is done, so the wait below
        // allows up to 60 seconds while the main looper keeps running.
        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing, 60000);

        File result = newestVideo();
        // This crop cuts out exactly the 64 x 32 block at 240,16 from every frame, and the same
        // crop is taken from the result so the frames compare pixel for pixel.
        List<byte[]> before = grayFrames(clip, "crop=64:32:240:16");
        List<byte[]> after = grayFrames(result, "crop=64:32:240:16");
        // An equal frame count shows that removal kept every frame.
        assertEquals(before.size(), after.size());
        // Confirms that the block really is bright in the source (mean above 220 on a 0 to 255
        // scale), so the check below measures a change and not a dark area.
        assertTrue(mean(before.get(0)) > 220);
        assertTrue("block still there: " + mean(after.get(0)), mean(after.get(0)) < 180);
        // The rest of the picture is kept.
        assertTrue(diff(grayFrames(clip, "crop=iw:ih/2:0:ih/2").get(5), grayFrames(result, "crop=iw:ih/2:0:ih/2").get(5)) < 4);
    }

    @Test
    public void addsATextWatermark() throws Exception {
        // A null filter gives a plain clip with no block, so any change in the text area comes
        // from the watermark.
        File clip = makeClip(tmp.newFolder(), "plain.mp4", 2, 320, 240, true, null);
        VideoAddWMActivity activity = openOnFrame(VideoAddWMActivity.class, clip);
        View layer = activity.findViewById(R.id.video_layer);

        // Typing the text is what makes the text view appear, hence the wait for it to become
        // visible and laid out before dragging.
        EditText edit = activity.findViewById(R.id.wm_text_edit);
        edit.setText("WATERMARK");
        TextView mark = activity.findViewById(R.id.wm_text_view);
        waitFor(() -> mark.getVisibility() == View.VISIBLE && mark.getWidth() > 0, 5000);
        // Drag the text down to the lower left part of the frame.
        float scale = 320f / layer.getWidth();
        // Here scale is clip pixels per view pixel, the inverse of the first test. With a layer
        // 640 wide, scale is 0.5, so 150 clip pixels become a drag of 300 view pixels.
        float dy = 150 / scale;
        // The touch points are in the text view's own coordinates, starting 5,5 inside it and
        // moving only down.
        drag(mark, 5, 5, 5, 5 + dy);
        // Runs pending layout and position updates so that getY and the sizes read below reflect
        // the drag.
        shadowOf(Looper.getMainLooper()).idle();
        // The position and size of the text are converted back to clip pixels so they can feed the
        // crop filter; top above 100 puts the text in the lower part of the 240-pixel frame.
        int top = Math.round(mark.getY() * scale);
        int height = Math.round(mark.getHeight() * scale);
        int width = Math.round(mark.getWidth() * scale);
        assertTrue("text moved to y " + top, top > 100);

        activity.findViewById(R.id.save_btn).performClick();
        waitFor(activity::isFinishing, 60000);

        File result = newestVideo();
        // Crops the rows the text covers, from the left edge, with the width capped at 320 so the
        // crop never exceeds the frame.
        String textArea = "crop=" + Math.min(width, 320) + ":" + height + ":0:" + top;
        // Frame 5 is compared; a mean difference above 8 means text was drawn into that area.
        double marked = diff(grayFrames(clip, textArea).get(5), grayFrames(result, textArea).get(5));
        assertTrue("no text drawn: " + marked, marked > 8);
        // The top 80 rows lie above the moved text (which starts below row 100), so they must stay
        // nearly identical, with a difference under 4.
        double elsewhere = diff(grayFrames(clip, "crop=320:80:0:0").get(5), grayFrames(result, "crop=320:80:0:0").get(5));
        assertTrue("picture changed outside the text: " + elsewhere, elsewhere < 4);
    }

    @Test
    public void refusesAVideoOverTheSizeLimit() throws Exception {
        File dir = tmp.newFolder();
        // The two sizes lie on either side of the limit: 2560 x 1440 is reported as too large and
        // 1280 x 720 is not.
        File big = makeClip(dir, "big.mp4", 1, 2560, 1440, false, null);
        File small = makeClip(dir, "small.mp4", 1, 1280, 720, false, null);
        assertTrue(VideoUtils.isMaxVideo(big.getAbsolutePath()));
        assertFalse(VideoUtils.isMaxVideo(small.getAbsolutePath()));

        // A plain Activity is enough as the host; the test needs only its toasts and the intents
        // it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppDialogManager.getInstance().checkWatermarkVideo(activity, big.getAbsolutePath(), 1);
        // The toast appears only after the main looper runs, which is why the check polls instead
        // of asserting at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        assertEquals(activity.getString(R.string.text_video_resolution_large), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes what it returns, so null here proves that the large clip
        // opened no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppDialogManager.getInstance().checkWatermarkVideo(activity, small.getAbsolutePath(), 1);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoAddWMActivity.class.getName(), next.getComponent().getClassName());
        // The path travels under the same "IMAGE_URI" extra that openOnFrame uses to open the
        // screens.
        assertEquals(small.getAbsolutePath(), next.getStringExtra("IMAGE_URI"));
    }

    /** Opens the watermark screen on the 320 x 240 clip and waits until its frame is shown in its shape. */
    private static <T extends Activity> T openOnFrame(Class<T> screen, File clip) throws Exception {
        // The extra holds a plain absolute file path, not a content URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("IMAGE_URI", clip.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View layer = activity.findViewById(R.id.video_layer);
        ImageView frame = activity.findViewById(R.id.video_frame);
        // Waits until the layer has a 4:3 shape. For a width of 640, width*240 is 153600; a height
        // of 481 gives a difference of 320, which passes, while 482 gives 640, which does not, so
        // the height must be within one pixel.
        waitFor(() -> frame.getDrawable() != null && layer.getWidth() > 0
                && Math.abs(layer.getWidth() * 240 - layer.getHeight() * 320) < 2 * 320, 30000);
        return activity;
    }

    /**
     * Sends one down event, five move events and one up event 10 ms apart, all sharing the down
     * time t, so the view sees a single gesture.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            // The fraction i/5 reaches 1 at i = 5, so the last move lands exactly on x1,y1 before
            // the up event.
            float x = x0 + (x1 - x0) * i / 5;
            float y = y0 + (y1 - y0) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static File newestVideo() {
        // listFiles returns null when the folder is missing, and the assert turns that case into a
        // test failure.
        File[] videos = new File(VideoUtils.getVideoSaveFilePath()).listFiles((folder, name) -> name.endsWith(".mp4"));
        assertTrue(videos != null && videos.length > 0);
        File newest = videos[0];
        for (File video : videos) {
            // The comparison is strict, so when two files share a timestamp the one listed first
            // is kept.
            if (video.lastModified() > newest.lastModified()) {
                newest = video;
            }
        }
        return newest;
    }

    private static double mean(byte[] picture) {
        long sum = 0;
        for (byte b : picture) {
            // Masking with 0xff reads each byte as 0 to 255, so a byte of -1 counts as 255, not
            // -1.
            sum += b & 0xff;
        }
        return sum / (double) picture.length;
    }
}
