/*
 * Posts the app's status-bar notices, each opening a screen when tapped. The two public methods
 * pick the target activity and the notice id, wrap the intent in a PendingIntent and pass
 * everything to notify, which creates the channel before posting. Download notices use one channel
 * and cricket notices another.
 */
package privavo.com.android.vidlike.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.FBLoginActivity;
import privavo.com.android.vidlike.activity.vip.VipUserActivity;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchEntity;

import com.zk.libthirdsdk.utils.SysUtils;

import java.util.List;

/**
 * Status bar notices of the app. type 0: a download was added (opens the download list through
 * the main screen), 1: the download needs VIP (opens the VIP screen), 2: the link needs a
 * Facebook login (opens the login screen).
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "vidlike_download";
    private static final String CHANNEL_CRICKET = "vidlike_cricket";
    private static final int ID_BASE = 1000;
    private static final int ID_CRICKET = 2000;

    public static void showNotification(Context context, String title, String content, int type) {
        if (context == null) {
            return;
        }
        Intent intent;
        // Any type besides 1 and 2, negative ones too, opens the main screen with the
        // download_notifi extra set.
        if (type == 1) {
            intent = new Intent(context, VipUserActivity.class);
        } else if (type == 2) {
            intent = new Intent(context, FBLoginActivity.class);
        } else {
            intent = new Intent(context, AppMainActivity.class);
            intent.putExtra("download_notifi", true);
        }
        // NEW_TASK lets a context that is not an activity start the screen; CLEAR_TOP closes
        // screens above an existing copy of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The type is the request code, so each type gets its own PendingIntent and one type's
        // intent does not overwrite another's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, intent, SysUtils.getFlags());
        // Ids 1000 to 1002 for types 0 to 2: a new notice of a type replaces the one already shown
        // for that type.
        notify(context, CHANNEL_ID, ID_BASE + type, title, content, pendingIntent);
    }

    /**
     * Announces a match: "team A vs team B" with its start time.
     */
    public static void showNotificationByCricket(Context context, CTCricketMatchEntity entity) {
        if (context == null || entity == null) {
            return;
        }
        String title = "";
        List<CTCricketMatchEntity.TeamsBean> teams = entity.getTeams();
        // With fewer than two teams the title stays empty.
        if (teams != null && teams.size() > 1) {
            title = teams.get(0).getName() + " vs " + teams.get(1).getName();
        }
        Intent intent = new Intent(context, AppMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All cricket notices share request code 2000 and the same intent, so they share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ID_CRICKET, intent, SysUtils.getFlags());
        // The low 8 bits of the title's hash spread matches over ids 2000 to 2255, so different
        // matches usually show side by side, while the same match posted again replaces its
        // earlier notice.
        notify(context, CHANNEL_CRICKET, ID_CRICKET + (title.hashCode() & 0xff), title, entity.getStartTime(), pendingIntent);
    }

    private static void notify(Context context, String channelId, int id, String title, String content,
                               PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8 on; below that NotificationCompat ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        try {
            // A failing post is only printed, so a notice can go missing without the caller
            // learning of it.
            manager.notify(id, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
