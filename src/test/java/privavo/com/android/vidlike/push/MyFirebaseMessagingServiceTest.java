/*
 * Checks both ways a push message reaches the app. The first test starts the splash with storage
 * granted and opens the main screen from the intent the splash started. It then hands a
 * RemoteMessage built from a raw bundle straight to onMessageReceived and reads the result from
 * PrefUtil and the Me tab's dot. The second test builds the intent a system notification would
 * carry, creates the splash from it, and reads the two activities the splash starts.
 */
package privavo.com.android.vidlike.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.SplashActivity1;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * Push messages: a notification payload received while the app runs is saved and marks the Me tab;
 * the system's notification for a message that came in the background opens the splash with
 * fm_title and fm_body, which saves the message and opens the message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationPayloadIsSavedAndMarksTheMeTab() {
        // Storage is granted before the splash is created, and the main screen is built from the
        // intent the splash started, as in a normal launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class).setup().get();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dot = main.findViewById(R.id.ve_me_message_dot);
        // The dot starts hidden, so its turning visible below can only come from the message.
        assertEquals(View.GONE, dot.getVisibility());

        Bundle payload = new Bundle();
        // The bundle uses the keys RemoteMessage reads for a message id and a notification title
        // and body.
        payload.putString("google.message_id", "m-1");
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "New sites supported");
        payload.putString("gcm.n.body", "Download from three more sites.");
        // The service is created through Robolectric and onMessageReceived is called directly, so
        // no network delivery is involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(payload));
        // Idles so the dot update posted to the main thread has run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        List<PushMessageEntity> saved = PrefUtil.getPushMessage();
        assertEquals(1, saved.size());
        assertEquals("New sites supported", saved.get(0).getTitle());
        assertEquals("Download from three more sites.", saved.get(0).getContent());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void backgroundNotificationTapSavesTheMessageAndOpensTheList() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity1.class)
                .putExtra("fm_title", "New sites supported").putExtra("fm_body", "Download from three more sites.");
        // Only create is run, so both started activities below come from the splash's onCreate.
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class, tap).create().get();
        // Started intents come back newest first: the message list was started last, on top.
        assertEquals(PushMessageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The message is saved from the fm_title and fm_body extras, not from a received
        // RemoteMessage.
        List<PushMessageEntity> saved = PrefUtil.getPushMessage();
        assertEquals(1, saved.size());
        assertEquals("Download from three more sites.", saved.get(0).getContent());
    }
}
