/*
 * Drives the feedback screen under Robolectric against a local server that is started before each
 * test and stopped after it. Each test fills the content and contact fields and presses send. The
 * server keeps each accepted feedback as a map of field names to values, and the tests poll that
 * list until an entry shows up. The screen's answer is read from the latest toast and from whether
 * the activity is finishing. Content made only of spaces gets past the screen and is turned down
 * by the server, while empty content is stopped on the screen before any request is made.
 */
package privavo.com.android.vidlike.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import privavo.com.android.vidlike.LocalSite;
import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * Feedback from FeedBackActivity reaches the program's server (feedback/add); an empty feedback is
 * refused on the screen and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so feedback recorded in one test is never
     * seen by the next.
     */
    private DownloaderServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalSite.startDownloaderServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The token is saved after the screen is built but before the click, so this test only
        // passes if the send reads the stored token when the button is pressed.
        PrefUtil.saveString(activity, PrefUtil.KEY_USER_TOKEN, "token-1");
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("Downloads stop at 99%");
        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("me@example.com");

        // The send completes asynchronously, so every result below is checked only after polling
        // with LocalSite.waitFor.
        activity.findViewById(R.id.feedback_send_button).performClick();

        LocalSite.waitFor(() -> !server.getFeedbacks().isEmpty());
        // Index 0 is the only entry, because this test's server starts with an empty list.
        Map<String, String> feedback = server.getFeedbacks().get(0);
        assertEquals("Downloads stop at 99%", feedback.get("content"));
        assertEquals("me@example.com", feedback.get("contact"));
        assertEquals("token-1", feedback.get("token"));
        // The reply closes the screen with the success toast.
        LocalSite.waitFor(() -> activity.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.feedback_send_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusedByTheServerKeepsTheScreenOpen() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        PrefUtil.saveString(activity, PrefUtil.KEY_USER_TOKEN, "token-1");
        // only spaces: the screen sends it, the server answers with a failure body
        ((EditText) activity.findViewById(R.id.feedback_content_edit)).setText("   ");
        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("me@example.com");

        activity.findViewById(R.id.feedback_send_button).performClick();

        // The test waits on the toast and not on the server, because a refused feedback never
        // appears in the server's list.
        LocalSite.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.getFeedbacks().isEmpty());
        assertFalse(activity.isFinishing());
        // The refusal shows the same text as a lost connection, so this toast cannot tell a server
        // refusal from a network failure.
        assertEquals(activity.getString(R.string.downloadman_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_contact_edit)).setText("me@example.com");

        activity.findViewById(R.id.feedback_send_button).performClick();

        // No request is expected, so there is nothing to poll for. The looper is run for 500 ms so
        // that any send or toast that was going to happen has happened before the checks.
        LocalSite.runLooperFor(500);
        assertEquals(activity.getString(R.string.feedback_no_content), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFeedbacks().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
