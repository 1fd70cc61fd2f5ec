/*
 * Shows centered toast messages through one shared Toast that init creates. Each show call packs
 * the text and duration into a Message for a static Handler, whose handleMessage writes them into
 * that Toast and shows it, so a newer message replaces the text of the current toast. init must
 * run before any show or cancel call, since the Toast and context start out null.
 */
package com.seldarel.commonlib.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Built with the no-argument constructor, so it is bound to the looper of whichever thread
     * first initializes this class, and messages are handled there.
     */
    private static final Handler HANDLER = new ToastHandler();
    private static Toast toast;
    private static Context context;

    public static void init(Context c) {
        context = c;
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongMessage(String msg) {
        showMessage(msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(int resId) {
        showMessage(resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String string, int duration) {
        // Null or empty text is dropped here; the resource-id overload below has no such check.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        Message message = HANDLER.obtainMessage();
        message.arg1 = duration;
        message.obj = string;
        HANDLER.sendMessage(message);
    }

    public static void showMessage(int resId, int duration) {
        Message message = HANDLER.obtainMessage();
        message.arg1 = duration;
        // The string is resolved now, on the caller's thread, using the context passed to init.
        message.obj = context.getString(resId);
        HANDLER.sendMessage(message);
    }

    private static class ToastHandler extends Handler {
        private static final Object synObj = new Object();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (synObj) {
                toast.setText((String) msg.obj);
                toast.setDuration(msg.arg1);
                toast.show();
            }
        }
    }

    public static void cancel() {
        toast.cancel();
    }

}
