/*
 * Shows short or long toasts on the application context from any thread: show() runs the toast at
 * once on the main thread or posts it there through ThreadManager. The broadcast path sends the
 * text to a receiver that is registered once on the application context, and that receiver turns
 * it back into a short toast.
 */
package privavo.com.android.vidlike.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import oversea.com.android.app.core.base.CoreApplication;

/**
 * Toasts on the application context. They may be called from any thread: off the main thread the
 * toast is posted to it.
 */
public class ToastUtil {

    /**
     * Extra of the Globals.ACTION_SHOW_TOAST broadcast holding the text.
     */
    public static final String EXTRA_TOAST_MSG = "toast_msg";

    public static void shortToast(String msg) {
        show(CoreApplication.getInstance(), msg, Toast.LENGTH_SHORT, false);
    }

    public static void longToast(String msg) {
        show(CoreApplication.getInstance(), msg, Toast.LENGTH_LONG, false);
    }

    /**
     * Uses the application context, so the toast keeps no reference to the passed screen, and
     * centres the toast.
     */
    public static void showToastCenter(Context context, String msg) {
        show(context.getApplicationContext(), msg, Toast.LENGTH_SHORT, true);
    }

    /**
     * The application context the toast receiver is registered on.
     */
    private static Context receiverContext;

    /**
     * Sends the text as a Globals.ACTION_SHOW_TOAST broadcast inside the app; the receiver, kept
     * on the application context from the first call on, shows it as a short toast on the main
     * thread. Used by network callbacks.
     */
    public static void shortToastByBroadcast(String msg) {
        Context context = CoreApplication.getInstance();
        // Registration happens before sending, or the first broadcast would find no receiver.
        registerToastReceiver(context);
        Intent intent = new Intent(Globals.ACTION_SHOW_TOAST);
        // setPackage limits delivery to this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOAST_MSG, msg);
        context.sendBroadcast(intent);
    }

    private static synchronized void registerToastReceiver(Context context) {
        // Compared by identity, so as long as CoreApplication.getInstance() returns the same
        // object the receiver is registered only once; synchronized keeps two threads from both
        // registering it.
        if (receiverContext == context) {
            return;
        }
        receiverContext = context;
        BroadcastReceiver toastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Registered without a Handler, so onReceive runs on the main thread and show()
                // displays the toast at once; a missing extra gives null, which show() drops.
                shortToast(intent.getStringExtra(EXTRA_TOAST_MSG));
            }
        };
        IntentFilter filter = new IntentFilter(Globals.ACTION_SHOW_TOAST);
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering this
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(toastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(toastReceiver, filter);
        }
    }

    private static void show(final Context context, final String msg, final int duration, final boolean center) {
        // A null context or null text shows nothing and raises no error.
        if (context == null || msg == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // A Toast has to be made on a thread with a Looper, so off the main thread the work is
        // posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadManager.executeOnMainThread(runnable);
        }
    }
}
