/*
 * Runs the picture screens under Robolectric with native graphics on synthetic PNGs kept in a
 * temporary folder, driving them with synthesized touches and clicks. Saves are observed through
 * WaterMarkEvent posts on the default EventBus, which this instance joins before each test and
 * leaves after it. Main-thread work is run by idling the main looper, and background work is
 * awaited by polling with waitFor. A main screen a test opens is kept in mainController so that
 * teardown can close it.
 */
package com.evtaro.znqsy.module.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.ucrop.CustUCropActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.WaterMarkEvent;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.view.IMGView;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;

/**
 * A picture edited with text and a doodle is saved with both drawn in, a marked area is
 * removed, three pictures are merged into one of their summed height, and fewer than two are
 * refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {

    /**
     * Gives each test fresh files, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every WaterMarkEvent posted while this test is registered; the save tests read the saved
     * file from the first one.
     */
    private final List<WaterMarkEvent> events = new ArrayList<>();
    /**
     * Null unless a test opened the main screen.
     */
    private ActivityController<AppMainActivity> mainController;

    @Before
    public void listen() {
        // Storage permissions are granted before any screen opens, so the screens that read and
        // write pictures see them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Must be paired with the unregister in stopListening, or the bus would keep delivering to
        // this test instance after it ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        closeMain();
    }

    /**
     * Nulling the controller makes a second call do nothing, as when a test closes the main screen
     * itself and teardown calls this again.
     */
    private void closeMain() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
            mainController = null;
        }
    }

    @Subscribe
    public void onWaterMarkEvent(WaterMarkEvent event) {
        events.add(event);
    }

    @Test
    public void editedPictureIsSavedWithTextAndDoodle() throws Exception {
        IMGEditActivity activity = openEditor("photo.png");
        IMGView canvas = find(activity.getWindow().getDecorView(), IMGView.class);

        // Blue text through the text dialog.
        activity.onTextModeClick();
        // The dialog that onTextModeClick just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("HELLO");
        for (RadioButton swatch : findAll(dialog.getWindow().getDecorView(), RadioButton.class)) {
            // The swatch's tag is an Object, so the boxed Color.BLUE is compared with equals.
            if (Integer.valueOf(Color.BLUE).equals(swatch.getTag())) {
                swatch.performClick();
            }
        }
        for (Button button : findAll(dialog.getWindow().getDecorView(), Button.class)) {
            if (activity.getString(android.R.string.ok).contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // Runs the posted work of the dialog so the text is on the canvas before doodle mode
        // starts.
        idle();

        // A red doodle along picture row 40, from x 20 to x 280.
        activity.onModeClick(IMGMode.DOODLE);
        // Maps picture pixels to canvas pixels on the assumption that the 300 x 200 picture is
        // fitted and centred; on a 600 x 600 canvas the scale is 2, left is 0, top is 100, and row
        // 40 falls at y 180.
        float scale = Math.min(canvas.getWidth() / 300f, canvas.getHeight() / 200f);
        float left = (canvas.getWidth() - 300 * scale) / 2f;
        float top = (canvas.getHeight() - 200 * scale) / 2f;
        float y = top + 40 * scale;
        touch(canvas, MotionEvent.ACTION_DOWN, left + 20 * scale, y);
        // Moves in steps of 20 so the stroke has points all along x 20 to 280.
        for (int x = 40; x <= 280; x += 20) {
            touch(canvas, MotionEvent.ACTION_MOVE, left + x * scale, y);
        }
        touch(canvas, MotionEvent.ACTION_UP, left + 280 * scale, y);

        activity.onDoneClick();
        assertEquals(1, events.size());
        // The editor's save is expected to report fileType 1.
        assertEquals(1, events.get(0).fileType);
        Bitmap saved = BitmapUtils.decodeFile(events.get(0).file, null);
        assertNotNull(saved);
        // The result keeps the picture's own size, not the size of the canvas.
        assertEquals(300, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The doodle crosses the picture...
        for (int x : new int[]{40, 150, 260}) {
            // x 40, 150 and 260 all lie inside the stroke from 20 to 280 on row 40, and the colour
            // thresholds leave room for anti-aliased edges.
            int c = saved.getPixel(x, 40);
            assertTrue("doodle at " + x + ": " + Integer.toHexString(c),
                    Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80);
        }
        // ...the text lies in the middle...
        int blue = 0;
        // Counts blue pixels in the central region rather than testing fixed positions, because
        // glyph placement depends on font rendering.
        for (int py = 60; py < 140; py++) {
            for (int px = 60; px < 240; px++) {
                int c = saved.getPixel(px, py);
                if (Color.blue(c) > 180 && Color.red(c) < 80 && Color.green(c) < 80) {
                    blue++;
                }
            }
        }
        assertTrue("text pixels: " + blue, blue > 30);
        // ...and the rest is the picture.
        assertEquals(Color.GRAY, saved.getPixel(5, 195));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureWithOnlyADoodleIsSaved() throws Exception {
        // A stroke only, with no text, still has to produce one save.
        IMGEditActivity activity = openEditor("doodled.png");
        IMGView canvas = find(activity.getWindow().getDecorView(), IMGView.class);

        activity.onModeClick(IMGMode.DOODLE);
        // The centre of the canvas lies on the fitted picture, so the 80 pixel stroke marks it.
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx - 40, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 40, cy);

        activity.onDoneClick();
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLargePictureGivenAsAContentUriIsReadWithinTheScreenLimit() throws Exception {
        // The registered supplier makes the content resolver serve this file for the uri, so the
        // decoding goes through the resolver path.
        File photo = picture("large.png", 1200, 800, Color.GRAY, 0, 0, 0, 0);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // The smaller of the screen's diagonal and 4096; on a 480 x 800 screen that is 932, below
        // this picture's 1200.
        int max = BitmapUtils.calculateMaxBitmapSize(RuntimeEnvironment.getApplication());

        // The editor...
        Bitmap edited = find(openEditorOn(uri.toString()).getWindow().getDecorView(), IMGView.class).saveBitmap();
        assertTrue(edited.getWidth() + " x " + edited.getHeight(), edited.getWidth() <= max && edited.getHeight() <= max);

        // ...and the crop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustUCropActivity.class)
                .putExtra(UCrop.EXTRA_INPUT_URI, uri)
                .putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(new File(tmp.getRoot(), "crop.jpg")));
        // Confirm is found by its label text; the result must be OK with a width within the same
        // limit.
        CustUCropActivity crop = Robolectric.buildActivity(CustUCropActivity.class, intent).setup().get();
        for (Button button : findAll(crop.getWindow().getDecorView(), Button.class)) {
            if (crop.getString(R.string.button_confirm).contentEquals(button.getText())) {
                button.performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        int width = shadowOf(crop).getResultIntent().getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0);
        assertTrue("crop width " + width, width > 0 && width <= max);
    }

    @Test
    public void markedAreaIsRemoved() throws Exception {
        // A 200 x 200 white picture with a black square from 80 to 120.
        File photo = picture("marked.png", 200, 200, Color.WHITE, 80, 80, 120, 120);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageRMActivity.class)
                .putExtra(ImageRMActivity.FILE_PATH, photo.getAbsolutePath());
        ImageRMActivity activity = Robolectric.buildActivity(ImageRMActivity.class, intent).setup().get();
        final View box = activity.findViewById(R.id.fast_remove_wm_view);
        waitFor(() -> box.getWidth() > 0, 5000);
        // A square box lets one factor s map picture coordinates on both axes.
        assertEquals(box.getWidth(), box.getHeight());

        // A box a little larger than the black square, on the shown picture.
        float s = box.getWidth() / 200f;
        // The drag spans 74 to 126, six pixels beyond the square on each side.
        touch(box, MotionEvent.ACTION_DOWN, 74 * s, 74 * s);
        touch(box, MotionEvent.ACTION_MOVE, 100 * s, 100 * s);
        touch(box, MotionEvent.ACTION_UP, 126 * s, 126 * s);
        final File steps = new File(activity.getCacheDir(), "image_rm");
        // Save is clicked only after the removal has written a file into its cache folder.
        waitFor(() -> steps.list() != null && steps.list().length > 0, 20000);
        idle();

        activity.findViewById(R.id.save_btn).performClick();
        waitFor(() -> !events.isEmpty(), 20000);
        Bitmap saved = BitmapUtils.decodeFile(events.get(0).file, null);
        assertEquals(200, saved.getWidth());
        // Every fifth pixel of the former square must now be near white.
        for (int y = 80; y < 120; y += 5) {
            for (int x = 80; x < 120; x += 5) {
                int c = saved.getPixel(x, y);
                assertTrue("left at " + x + "," + y + ": " + Integer.toHexString(c),
                        Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230);
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threePicturesMergeIntoOneOfTheirSummedHeight() throws Exception {
        AppMainActivity main = openMain();
        // The pictures are made 0.75 of the screen width, and the merged result is expected to
        // keep that width.
        int width = (int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.75);
        ArrayList<String> paths = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        int[] heights = {100, 150, 200};
        for (int i = 0; i < 3; i++) {
            paths.add(picture("part" + i + ".png", width, heights[i], colors[i], 0, 0, 0, 0).getAbsolutePath());
        }
        pickFromMergeButton(main, paths);
        // The picked result is handled asynchronously, so the test polls for the started activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MergeImageActivity.class.getName(), started.getComponent().getClassName());
        // The paths reach the merge screen in pick order under the "data" extra.
        assertEquals(paths, started.getStringArrayListExtra("data"));
        // The main screen is closed first: its files list reads each new picture's size on a
        // thread of its own, which would outlive this test.
        closeMain();

        MergeImageActivity merge = Robolectric.buildActivity(MergeImageActivity.class, started).setup().get();
        merge.findViewById(R.id.save_btn).performClick();
        waitFor(() -> !events.isEmpty(), 20000);
        Bitmap saved = BitmapUtils.decodeFile(events.get(0).file, null);
        assertEquals(width, saved.getWidth());
        assertEquals(100 + 150 + 200, saved.getHeight());
        // The bands run red 0 to 99, green 100 to 249 and blue 250 to 449; rows 50, 175 and 350
        // are their middles.
        assertEquals(Color.RED, saved.getPixel(width / 2, 50));
        assertEquals(Color.GREEN, saved.getPixel(width / 2, 175));
        assertEquals(Color.BLUE, saved.getPixel(width / 2, 350));
        assertTrue(merge.isFinishing());
    }

    @Test
    public void fewerThanTwoPicturesAreRefused() throws Exception {
        AppMainActivity main = openMain();
        ArrayList<String> one = new ArrayList<>();
        one.add(picture("only.png", 100, 100, Color.RED, 0, 0, 0, 0).getAbsolutePath());
        // A single picture must be refused with the merge error toast and no started activity.
        pickFromMergeButton(main, one);
        idle();
        assertEquals(main.getString(privavo.com.android.vidlike.R.string.text_merge_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private AppMainActivity openMain() {
        // The splash screen's next started intent is used to open the main screen the way the app
        // does.
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        mainController = Robolectric.buildActivity(AppMainActivity.class, intent).setup();
        AppMainActivity main = mainController.get();
        idle();
        // Clears anything started on launch, so later checks see only the activities a test
        // causes.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Taps the home screen's merge button and answers its picker with the given pictures.
     */
    private void pickFromMergeButton(AppMainActivity main, List<String> paths) {
        main.findViewById(R.id.image_merge).performClick();
        // The tap must open a multi-select GET_CONTENT picker.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Removes the picker intent so that it is not mistaken for the merge screen later.
        shadowOf(main).clearNextStartedActivities();
        Intent result = new Intent();
        // The first uri starts the ClipData and the rest are added in order, then the result goes
        // through onActivityResult.
        ClipData clip = ClipData.newRawUri("pictures", Uri.fromFile(new File(paths.get(0))));
        for (int i = 1; i < paths.size(); i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths.get(i)))));
        }
        result.setClipData(clip);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    /** Opens the editor on a gray 300 x 200 picture and waits until its canvas is laid out. */
    private IMGEditActivity openEditor(String name) throws Exception {
        return openEditorOn(picture(name, 300, 200, Color.GRAY, 0, 0, 0, 0).getAbsolutePath());
    }

    /** Opens the editor on the picture at the path or uri and waits until its canvas is laid out. */
    private IMGEditActivity openEditorOn(String imageUri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class)
                .putExtra(IMGEditActivity.EXTRA_IMAGE_URI, imageUri);
        IMGEditActivity activity = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();
        IMGView canvas = find(activity.getWindow().getDecorView(), IMGView.class);
        waitFor(() -> canvas.getWidth() > 0, 5000);
        return activity;
    }

    /**
     * Fills the picture with color and draws a black rectangle from (l, t) to (r, b); all zeros
     * draws nothing. PNG keeps the exact colours that the assertions compare.
     */
    private File picture(String name, int width, int height, int color, int l, int t, int r, int b) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        canvas.drawRect(l, t, r, b, black);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; dispatching goes through the view's own touch
        // handling.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Returns the first match in a depth-first search, root before its children, and fails the
        // test when there is none.
        List<T> all = findAll(root, type);
        assertTrue("no " + type.getSimpleName(), !all.isEmpty());
        return all.get(0);
    }

    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, so results come in pre-order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
