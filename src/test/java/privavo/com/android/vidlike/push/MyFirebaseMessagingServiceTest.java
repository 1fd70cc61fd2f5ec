package privavo.com.android.vidlike.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
 * A push message becomes a notification; its tap opens the splash screen with fm_title, which saves
 * the message and opens the message screen on top of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void pushMessageBecomesNotificationThatOpensTheMessageScreen() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setMessageId("m-1")
                .addData("fm_title", "New sites supported")
                .addData("fm_body", "Download from three more sites.")
                .build();

        service.onMessageReceived(message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("New sites supported", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity1.class.getName(), tap.getComponent().getClassName());
        assertEquals("New sites supported", tap.getStringExtra("fm_title"));

        // The tap: the splash saves the message and opens the main screen, then the message list.
        SplashActivity1 splash = Robolectric.buildActivity(SplashActivity1.class, tap).create().get();
        // Started intents come back newest first: the message list was started last, on top.
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AppMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        List<PushMessageEntity> saved = PrefUtil.getPushMessage();
        assertEquals(1, saved.size());
        assertEquals("New sites supported", saved.get(0).getTitle());
        assertEquals("Download from three more sites.", saved.get(0).getContent());

        PushMessageActivity list = Robolectric.buildActivity(PushMessageActivity.class, open).setup().get();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertNotNull(recyclerView.getAdapter());
        assertEquals(1, recyclerView.getAdapter().getItemCount());
    }
}
