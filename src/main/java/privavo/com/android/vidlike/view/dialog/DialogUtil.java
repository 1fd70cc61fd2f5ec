/*
 * Wraps AlertDialog.Builder and ProgressDialog behind static calls. The two alert methods return
 * silently when the activity is null or finishing. The spinner is one shared static instance, and
 * both of its methods lock on the class, so a show and a close never interleave.
 */
package privavo.com.android.vidlike.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain dialogs of the browser download: a one-button alert, a confirm alert with its own title,
 * message and buttons, and the single spinner shown while a page is analysed.
 */
public class DialogUtil {

    private static ProgressDialog sProgressDialog;

    /**
     * A message with one OK button that closes it.
     */
    public static void showAlertDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A title and a message; the OK button runs positiveListener, the button labelled
     * negativeText runs negativeListener.
     */
    public static void showAlertDialog(Activity activity, String title, String negativeText, String message,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Shows the spinner, replacing one still showing. Closed by closeProgressDialog.
     */
    public static synchronized void showSimpleProgressDialog(Context context) {
        // Closing first keeps at most one spinner alive, so a second show replaces the first
        // instead of leaving it on screen unreferenced.
        closeProgressDialog();
        // A context that is not an Activity is only checked for null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setIndeterminate(true);
        // A touch outside does not close it; back still may, since setCancelable is left at the
        // Dialog default.
        sProgressDialog.setCanceledOnTouchOutside(false);
        sProgressDialog.show();
    }

    /**
     * May be called from any thread; Dialog.dismiss hands the work to the dialog's own thread.
     */
    public static synchronized void closeProgressDialog() {
        if (sProgressDialog != null) {
            // An exception from isShowing or dismiss is printed, and the reference is cleared
            // either way so the next show starts fresh.
            try {
                if (sProgressDialog.isShowing()) {
                    sProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sProgressDialog = null;
        }
    }
}
