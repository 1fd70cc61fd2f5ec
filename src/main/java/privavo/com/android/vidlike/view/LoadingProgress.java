/*
 * Wraps a non-cancellable Dialog with a fixed layout. showDialog always goes through the
 * main-thread Handler. dismissDialog runs on the calling thread and does nothing once the given
 * context no longer exists.
 */
package privavo.com.android.vidlike.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.AppSystemUtil;
import privavo.com.android.vidlike.utils.ThreadManager;

/**
 * Plain loading dialog (the spinner layout of the other loading dialogs). It can't be closed by the
 * user; the screen closes it when its request is answered.
 */
public class LoadingProgress extends Dialog {

    public LoadingProgress(Context context) {
        super(context);
        // Must come before setContentView, because window features can't be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_wm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog on the main thread, so callers on worker threads can open it too.
     */
    public void showDialog() {
        // Posted even when already on the main thread, so the dialog appears on a later loop pass
        // and not within this call.
        ThreadManager.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /**
     * Closes the dialog if it is showing and its screen still exists.
     */
    public void dismissDialog(Context context) {
        // When the context is gone, the dialog is left untouched.
        if (!AppSystemUtil.isContextExisted(context)) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
