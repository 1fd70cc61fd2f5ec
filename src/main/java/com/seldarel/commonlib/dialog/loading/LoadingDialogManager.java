/*
 * A process-wide singleton holding at most one ProgressDialog and the activity it belongs to.
 * createAndShow always dismisses the current dialog first, then builds a new one unless the
 * activity is null or finishing. dismiss clears both references, so the activity is not held after
 * the dialog ends.
 */
package com.seldarel.commonlib.dialog.loading;

import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows one loading dialog at a time; a new one replaces the one on screen.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private ProgressDialog dialog;
    /**
     * Kept so dismiss can tell whether the dialog's window still exists. It is set and cleared
     * together with dialog.
     */
    private FragmentActivity owner;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void createAndShow(FragmentActivity activity, boolean cancelable, String message) {
        createAndShow(activity, cancelable, null, message);
    }

    public void createAndShow(FragmentActivity activity, boolean cancelable, String title, String message) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        owner = activity;
        dialog = new ProgressDialog(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // A touch outside never closes the dialog. When cancelable is true, only Back does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            // a dialog of a destroyed activity is already gone with its window
            if (dialog.isShowing() && !owner.isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
            owner = null;
        }
    }
}
