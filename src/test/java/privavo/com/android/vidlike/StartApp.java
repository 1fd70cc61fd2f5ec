/*
 * Runs the app under Robolectric from its splash screen and follows the chain of screens it opens,
 * up to four. Each step builds the activity named by the previous screen's started intent, lets
 * the main looper run for a set time, and prints the visible view tree. Intents without a
 * component point outside the app, so they are printed and skipped. After the loop, the decor view
 * of the last screen built is drawn into a bitmap and written as a PNG.
 */
package privavo.com.android.vidlike;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import privavo.com.android.vidlike.activity.SplashActivity1;

/**
 * Not a test: starts the program under Robolectric from its manifest (MyApp, then the launcher SplashActivity1),
 * follows the screens it opens, prints what each shows and saves a screenshot of the last one.
 * Run: mvn -q test -Dtest=StartApp [-Dapp.runMillis=4000] [-Dapp.screenshot=target/screenshots/start.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each screen idles the main looper this long, 4000 ms unless the property is set, so that
        // delayed posts run before its next started intent is read.
        long runMillis = Long.getLong("app.runMillis", 4000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity1.class);
        Activity activity = null;
        // The loop stops after four screens, or earlier when a screen starts nothing. The first
        // pass always runs, so activity is never null after the loop.
        for (int screen = 0; screen < 4 && intent != null; screen++) {
            // asSubclass throws ClassCastException if the named component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(runMillis));
            System.out.printf("== screen %d: %s (application %s)%n", screen, cls.getName(),
                    activity.getApplication().getClass().getName());
            dump(activity.getWindow().getDecorView(), "");
            // getNextStartedActivity removes the intent from the shadow's queue and returns null
            // once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
            // Implicit intents, such as a view intent for an outside app, have no component and
            // cannot be built here, so the loop drains them until it finds an in-app intent or
            // null.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("   (started outside the app: " + intent + ")");
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        String shot = System.getProperty("app.screenshot", "target/screenshots/start.png");
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is set by the qualifiers: 360dp
        // at xhdpi (density 2) gives 720 px wide. createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(shot);
        // getParentFile is null for a bare file name, and then no directories are needed.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and adds two spaces of indent per level. Because isShown is false
     * for any view whose ancestor is hidden, a hidden group skips its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (!v.isShown()) return;
        // App resource ids carry a package byte in their top 8 bits. Ids whose top byte is 0, such
        // as generated ids, have no resource entry and get no name.
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " #" + safeName(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.printf("%s%s%s%s%n", indent, v.getClass().getSimpleName(), id, text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * Falls back to the hex id when the resources have no entry for it, since the lookup then
     * throws a RuntimeException.
     */
    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
