/*
 * Exercises the app's files tab under Robolectric. Setup writes two video files and one JPEG into
 * the app's video and image folders, registers each with FakeMediaStore, starts the splash screen,
 * and builds AppMainActivity from the intent the splash recorded. It then opens the files tab and
 * waits until both video rows are laid out. Each test reaches rows through row(), which asserts
 * that a holder exists for an adapter position. Results are read from the lists, the file system,
 * dialogs via ShadowDialog, and the intents recorded on the activity's shadow. The activity and
 * the three File fields are rebuilt for every test by @Before.
 */
package privavo.com.android.vidlike.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.runLooperFor;
import static privavo.com.android.vidlike.LocalSite.waitFor;
import static privavo.com.android.vidlike.VideoTestClips.makeClip;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;

import privavo.com.android.vidlike.FakeMediaStore;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.ShowLocalVideoDetailsActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;
import privavo.com.android.vidlike.activity.reverse.ReverseActivity;
import privavo.com.android.vidlike.activity.reverse.VideoToGifActivity;
import privavo.com.android.vidlike.utils.FileUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.view.MyVideoView;

/**
 * The files tab: files in the app's folders (found through the media store, as the
 * app finds them) are listed in their tab; delete removes the file and its row, one or several;
 * a video opens in the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MainFileContentViewTest {

    /**
     * Built in setup; anImageLabelWithNoFilesFallsBackToAllImages replaces it with a second main
     * activity built after a preference change.
     */
    private AppMainActivity activity;
    /**
     * beach gets the current modification time and city one minute earlier, and the tests expect
     * beach in row 0 and city in row 1.
     */
    private File beach;
    private File city;
    private File cat;

    @Before
    public void placeFilesAndOpenTheFilesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted on the application shadow before any activity is
        // built, so the main activity already holds them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Installed before the scans below; a file appears in the tab only once
        // FakeMediaStore.scan has registered it.
        FakeMediaStore.install();
        File videos = new File(FileUtil.getDowanloadVideoFilePath());
        File images = new File(FileUtil.getDowanloadImageFilePath());
        // The return values are ignored because the folders may already exist.
        videos.mkdirs();
        images.mkdirs();
        long now = System.currentTimeMillis();
        beach = media(new File(videos, "beach.mp4"), now);
        city = media(new File(videos, "city.mp4"), now - 60000);
        cat = new File(images, "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(cat)) {
            // A real 40x30 bitmap compressed to JPEG at quality 90 makes cat.jpg a decodable
            // image, unlike the two videos, which hold random bytes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Scanning happens after every file is written and its time is set, so the store sees the
        // final files.
        for (File f : new File[]{beach, city, cat}) {
            FakeMediaStore.scan(app, f);
        }

        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        // The main activity is built from the splash's next-started intent, so it receives exactly
        // what the splash passed on.
        activity = Robolectric.buildActivity(AppMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.ll_bar_file).performClick();
        // Both the adapter count and the laid-out child count must reach 2, because row() only
        // finds holders for rows that are already laid out.
        waitFor(() -> videoList() != null && videoList().getAdapter() != null
                && videoList().getAdapter().getItemCount() == 2 && videoList().getChildCount() == 2);
        // Clears the intents recorded during startup, so later getNextStartedActivity calls see
        // only starts caused by the test's own taps.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void filesAppearInTheirTab() throws Exception {
        // The row text is the file name without its extension: beach.mp4 shows as beach.
        assertEquals(names("beach", "city"), videoNames());
        ListView images = activity.findViewById(R.id.listview_image);
        // The image list is a ListView, so it is counted with getCount rather than getItemCount.
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1 && images.getChildCount() == 1);
        assertEquals("cat", ((TextView) images.getChildAt(0).findViewById(R.id.tv_filename)).getText().toString());
    }

    @Test
    public void anImageLabelWithNoFilesFallsBackToAllImages() throws Exception {
        // The label is saved before a fresh splash and main activity are built, so the new
        // activity reads it at startup; the image list must still show cat.
        PrefUtil.saveString(RuntimeEnvironment.getApplication(), PrefUtil.KEY_SEL_LABEL_PHTOTO, "Instagram");
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        activity = Robolectric.buildActivity(AppMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.ll_bar_file).performClick();
        waitFor(() -> videoList() != null && videoList().getAdapter() != null && videoList().getAdapter().getItemCount() == 2);
        ListView images = activity.findViewById(R.id.listview_image);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1 && images.getChildCount() == 1);
        assertEquals("cat", ((TextView) images.getChildAt(0).findViewById(R.id.tv_filename)).getText().toString());
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() throws Exception {
        // A long press on a thumbnail enters selection mode: the delete bar appears and the top
        // tab with the search box is hidden.
        row(0).findViewById(R.id.iv_thumbnail).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top_tab).getVisibility());
        confirmDelete();

        // The adapter count and the deleted file are awaited first, then the child count, because
        // the row is removed from the layout only on a later pass.
        waitFor(() -> videoList().getAdapter().getItemCount() == 1 && !beach.exists());
        waitFor(() -> videoList().getChildCount() == 1);
        assertEquals(names("city"), videoNames());
        assertTrue(city.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_delete).getVisibility());
        // the search box is back
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_top_tab).getVisibility());
    }

    @Test
    public void aLongPressSelectsWithoutOpeningThePlayer() throws Exception {
        View thumb = row(0).findViewById(R.id.iv_thumbnail);
        long down = SystemClock.uptimeMillis();
        // A real down event, rather than performLongClick, checks that the up event after the long
        // press does not also count as a click.
        thumb.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the paused main looper's clock 200 ms past the long-press timeout, so the
        // pending long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        thumb.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_delete).getVisibility());
        // Null here means the up event did not start the player; setup cleared the earlier starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void severalSelectedAreDeletedTogether() throws Exception {
        row(0).findViewById(R.id.iv_thumbnail).performLongClick();
        // Lets the rows rebind after selection mode starts, so the checkbox on row 1 is visible
        // before it is asserted.
        idle();
        View second = row(1).findViewById(R.id.ck_video);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        confirmDelete();

        waitFor(() -> videoList().getAdapter().getItemCount() == 0 && !beach.exists() && !city.exists());
        // The image is not part of the video selection, so it must survive.
        assertTrue(cat.exists());
    }

    @Test
    public void videoOpensInThePlayer() throws Exception {
        // Row 1 holds city.
        row(1).findViewById(R.id.iv_play_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ShowLocalVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ShowLocalVideoDetailsActivity player = Robolectric.buildActivity(ShowLocalVideoDetailsActivity.class, intent)
                .setup().get();
        RecyclerView pages = player.findViewById(R.id.rv_local_video_detail);
        waitFor(() -> pages.getChildCount() > 0);
        // Page 1 of the player must be laid out and hold city, matching the index of the tapped
        // row.
        View page = pages.getLayoutManager().findViewByPosition(1);
        assertNotNull(page);
        MyVideoView videoView = page.findViewById(R.id.videoView);
        assertEquals(city.getAbsolutePath(), videoView.getVideoUri().getPath());
        ShadowVideoView shadow = shadowOf((VideoView) videoView.findViewById(R.id.video_view));
        // ShadowVideoView records either a path or a URI depending on which setter was used, so
        // either form is accepted.
        assertEquals(city.getAbsolutePath(), shadow.getVideoPath() != null ? shadow.getVideoPath()
                : shadow.getVideoURIString());
        // START shows that start() was called on the inner VideoView.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void aVideoRowOffersReverseAndMusic() throws Exception {
        // tap() asserts visibility first, so a hidden reverse button fails the test instead of
        // being clicked silently.
        tap(row(0).findViewById(R.id.iv_reverse));
        assertEquals(ReverseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(row(0).findViewById(R.id.iv_get_background_music));
        assertEquals(activity.getString(R.string.ringtone_get_background_music), dialogTitle());
    }

    @Test
    public void theEditSheetNamesEachToolAndOpensIt() throws Exception {
        // Replaces the random bytes of beach.mp4 with a clip made by VideoTestClips, since the
        // tools opened below are given this file.
        makeClip(beach.getParentFile(), beach.getName(), 2, 160, 120, true, null);
        // Each pair is the entry's view id and the label it must show.
        int[][] entries = {{R.id.ll_convert_gif, R.string.video_to_gif}, {R.id.iv_vid_add_mark, R.string.video_wm_add_title},
                {R.id.iv_vid_rm_mark, R.string.video_wm_remove_title}, {R.id.ll_convert_bgm, R.string.video_to_mp3}};
        // This array runs parallel to entries; null marks the entry that opens the
        // background-music dialog instead of starting an activity.
        Class<?>[] screens = {VideoToGifActivity.class, VideoAddWMActivity.class, VideoRmWMActivity.class, null};
        for (int i = 0; i < entries.length; i++) {
            // The sheet is reopened on every pass, because tapping an entry leaves it.
            tap(row(0).findViewById(R.id.iv_edit));
            idle();
            View entry = ShadowDialog.getLatestDialog().findViewById(entries[i][0]);
            ArrayList<View> words = new ArrayList<>();
            (entry instanceof ViewGroup ? entry : (View) entry.getParent())
                    .findViewsWithText(words, activity.getString(entries[i][1]), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(words.size() == 1 && words.get(0).isShown());
            tap(entry);
            if (screens[i] == null) {
                assertEquals(activity.getString(R.string.ringtone_get_background_music), dialogTitle());
            } else {
                // The screen may be started after the click returns, so the test waits with peek,
                // which leaves the intent in place, and then consumes it with get.
                waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void anMp3MadeFromAVideoIsWrittenAndTheTabGoesOn() throws Exception {
        // On SDK 35 the files tab has no ringtone tab, so no ringtone badge either.
        makeClip(beach.getParentFile(), beach.getName(), 2, 160, 120, true, null);
        tap(row(0).findViewById(R.id.iv_get_background_music));
        // Confirming the dialog starts writing an mp3 named after the video into the BGM folder.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_d_ok).performClick();
        File bgm = new File(FileUtil.getBGMDir());
        waitFor(() -> bgm.list((dir, name) -> name.startsWith("beach") && name.endsWith(".mp3")).length == 1, 60000);
        // Runs the looper on after the conversion, so any refresh of the tab happens before both
        // rows are checked.
        runLooperFor(2000);
        assertEquals(names("beach", "city"), videoNames());
    }

    private void confirmDelete() {
        // The delete button only opens a confirmation dialog; nothing is deleted until OK is
        // pressed, and OK must close the dialog.
        activity.findViewById(R.id.iv_delete_sel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_d_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void tap(View view) {
        // isShown requires the view and all its ancestors to be visible; performClick alone would
        // fire even on a hidden view.
        assertTrue(view.isShown());
        view.performClick();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString();
    }

    private RecyclerView videoList() {
        // Looked up on every call, so it gives null until the files tab has inflated the list,
        // which is why the waits test for null first.
        return activity.findViewById(R.id.recyclerview_video);
    }

    private View row(int position) {
        // Gives null for a position that is not laid out, and the assertion names the missing
        // position.
        RecyclerView.ViewHolder holder = videoList().findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private List<String> videoNames() {
        List<String> names = new ArrayList<>();
        // Goes through row() for every adapter position, so it fails if any row is not laid out.
        for (int i = 0; i < videoList().getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_filename)).getText().toString());
        }
        return names;
    }

    /**
     * The result compares equal to videoNames() when both contain the same names in the same
     * order.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String n : names) {
            list.add(n);
        }
        return list;
    }

    private static File media(File file, long time) throws Exception {
        byte[] data = new byte[8 * 1024];
        // Seeding with the name's hash gives each file the same 8 KiB on every run and different
        // bytes for different names.
        new Random(file.getName().hashCode()).nextBytes(data);
        Files.write(file.toPath(), data);
        // Fails setup if the file system refuses the time, since the row order rests on these
        // times.
        assertTrue(file.setLastModified(time));
        return file;
    }

    private static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
