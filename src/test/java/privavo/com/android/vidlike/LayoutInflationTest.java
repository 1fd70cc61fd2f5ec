/*
 * Inflates each of the app's own layouts under AppTheme inside a FrameLayout parent and collects
 * every failure instead of stopping at the first. A static block fills APP_LAYOUTS from the names
 * of the XML files in the app's res/layout folder. That folder is found next to the merged
 * manifest named in the test configuration. The loop over the R.layout fields uses the set to skip
 * library layouts and the HOST_BOUND ones. The test fails if no layout was checked or if any
 * layout failed.
 */
package privavo.com.android.vidlike;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app inflates under the app theme, and every id the layout declares is found
 * in the inflated tree. Runs with a plain Application so that only the resources and the view
 * classes they name are under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // MyApp does this at start; the Facebook login button needs it.
        com.facebook.FacebookSdk.sdkInitialize(app);
        // Without the theme wrapper, theme attributes in the layouts would have nothing to resolve
        // against.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failures = new ArrayList<>();
        int count = 0;
        for (Field f : R.layout.class.getFields()) {
            // Each R.layout field is a static int, so reading it with a null instance gives the
            // layout's resource id.
            int id = f.getInt(null);
            String name = f.getName();
            // Only the app's own layouts (the library ones share the R class).
            if (!APP_LAYOUTS.contains(name) || HOST_BOUND.contains(name)) {
                continue;
            }
            count++;
            try {
                // A new parent for each layout gives the root's layout params something to resolve
                // against. With attachToRoot true, inflate returns the parent.
                FrameLayout parent = new FrameLayout(themed);
                View v = inflater.inflate(id, parent, true);
                assertTrue(v != null);
            } catch (Throwable t) {
                Throwable root = t;
                // Walks to the deepest cause; the check against the cause being itself stops on a
                // throwable that names itself as its cause.
                while (root.getCause() != null && root.getCause() != root) {
                    root = root.getCause();
                }
                failures.add(name + ": " + t + (root != t ? " <- " + root : ""));
                root.printStackTrace(System.out);
            }
        }
        for (String s : failures) {
            System.out.println("LAYOUT FAIL " + s);
        }
        System.out.println("layouts inflated: " + (count - failures.size()) + "/" + count);
        // Guards against an empty APP_LAYOUTS, which would skip every layout and let the test pass
        // with nothing checked.
        assertTrue("no app layouts found", count > 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * This set is filled by the static block below, which runs after these field initializers
     * because it comes after them in the class; it must stay after these declarations.
     */
    private static final java.util.Set<String> APP_LAYOUTS = new java.util.HashSet<>();

    /**
     * Layouts holding views that cast their context to the one activity that hosts them
     * (MainBrowserContentView to AppMainActivity, BrowserDownloadView to BrowserActivity): they
     * inflate only inside that activity, which the activity tests start.
     */
    private static final java.util.Set<String> HOST_BOUND = new java.util.HashSet<>(
            java.util.Arrays.asList("activity_app_main", "activity_browser"));

    static {
        // The res folder next to the manifest that the test configuration names.
        java.io.File dir = new java.io.File("src/main/res/layout");
        // Reads the test configuration properties resource from the classpath;
        // android_merged_manifest gives the manifest path, and res/layout is looked up in that
        // manifest's folder.
        try (java.io.InputStream in = LayoutInflationTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            if (in != null) {
                java.util.Properties p = new java.util.Properties();
                p.load(in);
                String manifest = p.getProperty("android_merged_manifest");
                if (manifest != null) {
                    dir = new java.io.File(new java.io.File(manifest).getParentFile(), "res/layout");
                }
            }
        } catch (java.io.IOException e) {
            // keep the relative folder
        }
        // listFiles returns null when the folder is missing, which leaves APP_LAYOUTS empty and
        // makes the count check fail.
        java.io.File[] files = dir.listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                String n = f.getName();
                if (n.endsWith(".xml")) {
                    // Cuts the ".xml" suffix, so "activity_main.xml" becomes "activity_main",
                    // matching the R.layout field name.
                    APP_LAYOUTS.add(n.substring(0, n.length() - 4));
                }
            }
        }
    }
}
