/*
 * Receives Firebase Cloud Messaging callbacks for the app. A message with a notification payload
 * is saved through PrefUtil.savePushMessage as a PushMessageEntity, and a PushMessageEvent is then
 * posted so an open PushMessageActivity reloads its list. A message with a data payload is logged
 * and passed to scheduleJob. A new token is handed to sendRegistrationToServer. Separately, a
 * static helper checks whether a service with a given class name is running, and a builder method
 * creates a notification that opens AppMainActivity.
 */
package privavo.com.android.vidlike.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.event.PushMessageEvent;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.PrefUtil;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zk.libthirdsdk.utils.SysUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final static String TAG = "OverSeaLog_MyFirebaseMessagingService";

    /**
     * Compares each running service's class name exactly with ServiceName, so the caller must pass
     * the fully qualified name. On Android 8.0 and later the platform reports only the calling
     * app's own services.
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager == null) return false;
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        // An empty list means no match is possible, so the method returns false without looping.
        if (runningService.size() <= 0) return false;
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName()
                    .equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.d(TAG, "onMessageReceived From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Logger.d(TAG, "title:"+notification.getTitle()+" , Message Notification Body: " + notification.getBody() +" , messageId:"+remoteMessage.getMessageId());
            // The send time in milliseconds since the epoch becomes the stored message time, which
            // the list and detail screens format later.
            long sendTime = remoteMessage.getSentTime();
            // The message is saved before the event is posted, so a subscriber reloading from
            // PrefUtil.getPushMessage already sees the new entry.
            PrefUtil.savePushMessage(new PushMessageEntity(remoteMessage.getMessageId(),notification.getTitle(),notification.getBody(),sendTime,false));
            // FCM calls this method off the main thread, so the subscriber in PushMessageActivity
            // asks for main-thread delivery.
            EventBus.getDefault().post(new PushMessageEvent());
        }
    }



    @Override
    public void onNewToken(String s) {
        Logger.d(TAG, "Refreshed token: " + s);
        sendRegistrationToServer(s);
    }


    private void handleNow() {
        Logger.d(TAG, "Short lived task is done.");
    }

    /**
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // TODO: Implement this method to send token to your app server.
    }

    private void scheduleJob() {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, AppMainActivity.class);
        // With CLEAR_TOP, an existing AppMainActivity in the task comes to the top instead of a
        // second copy stacking above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                SysUtils.getFlags());

        // The same channel id must be given to the builder and to the channel created on Oreo and
        // later, or the notification is not tied to that channel.
        String channelId = "fcm_default_channel";
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_logo)
                        .setContentTitle("hello")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
