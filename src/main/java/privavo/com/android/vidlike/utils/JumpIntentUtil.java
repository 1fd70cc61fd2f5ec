/*
 * Each method builds an explicit intent with string extra keys ("filePath", "activity_from",
 * "aeTempId"). The target screens must read these under exactly the same names.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import privavo.com.android.vidlike.activity.ae.AEVideoShareActivity;
import privavo.com.android.vidlike.activity.reverse.ReverseActivity;

/**
 * Starts the video tool screens with the extras they read.
 */
public class JumpIntentUtil {

    /**
     * The reverse screen for the video at filePath.
     */
    public static void jumpReverseActivity(Context context, String filePath) {
        Intent intent = new Intent(context, ReverseActivity.class);
        intent.putExtra("filePath", filePath);
        // A non-Activity context such as an application or service has no task, so NEW_TASK is
        // added; an Activity starts the screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The "done" screen for a made file. from: 1 AE template video, 2 reversed video, 3 GIF (shown
     * as a picture); aeTempId is the template's id for from 1.
     */
    public static void jumpAEVideoShareActivity(Context context, String filePath, int from, String aeTempId) {
        Intent intent = new Intent(context, AEVideoShareActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("activity_from", from);
        // Put even when from is 2 or 3, in which case aeTempId may be null.
        intent.putExtra("aeTempId", aeTempId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
