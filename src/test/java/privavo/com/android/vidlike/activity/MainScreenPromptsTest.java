/*
 * Runs the start-up path in order within a single test: the remote config fetch, then the splash
 * and main screens, then the rating prompt. Each step relies on preferences left by the step
 * before. Config values are seeded into preferences first, and a subscriber on the default
 * EventBus records any FirebaseConfigEvent the fetch posts. Work posted to the main looper is
 * drained with idle, or with idleFor where a prompt is delayed. Dialogs are read through
 * ShadowDialog and links through the application's started intents.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.event.FirebaseConfigEvent;
import privavo.com.android.vidlike.push.FirebaseRemoteManager;
import privavo.com.android.vidlike.utils.Globals;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * The remote config fetch run at the program's
 * start answers from defaults and keeps what an earlier fetch cached; the cached update info
 * prompts for an update when the main screen shows, and a finished GIF asks once a day for a rating.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPromptsTest {

    /**
     * Registered on the default EventBus only around the fetch. The list is copy-on-write so that
     * adding from the posting thread and reading from the test thread do not clash.
     */
    public static class ConfigEvents {
        final List<FirebaseConfigEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(FirebaseConfigEvent event) {
            got.add(event);
        }
    }

    @Test
    public void remoteConfigUpdatePromptAndRatingPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        // what an earlier fetch cached
        PrefUtil.saveString(app, "app_recommend", "cached-recommend");
        PrefUtil.saveBoolean(app, PrefUtil.KEY_APPWALL_SHOW, true);
        PrefUtil.saveString(app, PrefUtil.KEY_APP_ADS_CONFIG, "{\"update_show\":true,\"update_version\":79,"
                + "\"update_title\":\"New version\",\"update_content\":\"Faster downloads\","
                + "\"update_url\":\"https://example.test/app\",\"search_url\":\"https://find.example.test/?q=\"}");
        ConfigEvents events = new ConfigEvents();
        EventBus.getDefault().register(events);

        // Results are checked only after idle() runs whatever the fetch posted to the main looper.
        FirebaseRemoteManager.firebaseRemoteConfig(true);
        idle();
        // the stand-in's defaults are empty: cached values stay, the boolean falls to false, nothing is announced
        assertEquals("cached-recommend", PrefUtil.getString(app, "app_recommend"));
        assertFalse(PrefUtil.getBoolean(app, PrefUtil.KEY_APPWALL_SHOW));
        // The search address comes from the search_url field of the cached ads config JSON saved
        // above.
        assertEquals("https://find.example.test/?q=", FirebaseRemoteManager.getSearchUrl(app));
        assertTrue(events.got.isEmpty());
        // Unregistered before the screens start, so later posts do not reach this subscriber.
        EventBus.getDefault().unregister(events);

        // Storage is granted so the splash goes straight on to the main screen without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        // Built from the splash's started intent, as a real launch would be. The update dialog is
        // shown from the cached ads config once idle runs.
        Robolectric.buildActivity(AppMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("New version", ((TextView) update.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Faster downloads", ((TextView) update.findViewById(R.id.tv_dialog_content)).getText().toString());
        // Cleared so that the next started intent read is the one the OK button starts and not an
        // earlier one.
        shadowOf(app).clearNextStartedActivities();
        update.findViewById(R.id.bt_d_ok).performClick();
        assertFalse(update.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://example.test/app", store.getDataString());

        // a GIF was made: the rating prompt follows a second later, once a day
        EventBus.getDefault().post(Globals.SHOW_GIF_TAB_VIEW);
        // 1100 ms of looper time is just past the one-second delay before the rating prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(update, rate);
        assertTrue(rate.isShowing());
        assertEquals(app.getString(R.string.text_give_good_review),
                ((TextView) rate.findViewById(R.id.tv_dialog_title)).getText().toString());
        rate.findViewById(R.id.bt_d_ok).performClick();
        assertFalse(rate.isShowing());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(market.getDataString().startsWith("market://details?id="));
        // The stored count of 1 is what the second post below runs into.
        assertEquals(1, PrefUtil.getInt(app, "key_has_gp_score_count"));

        // A second post on the same day opens no new dialog. The latest dialog is still the rating
        // one and the count stays at 1.
        EventBus.getDefault().post(Globals.SHOW_GIF_TAB_VIEW);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertEquals(1, PrefUtil.getInt(app, "key_has_gp_score_count"));
    }

    /**
     * Runs everything already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
