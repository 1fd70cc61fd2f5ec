/*
 * A progress dialog that cannot be dismissed by the back key or by outside touches. It shows
 * either a plain message or a name joined with a percentage. showDialog hands show() to
 * ThreadManager.executeOnMainThread. The delayed setProgressMessage overload sets the text and
 * then schedules dismiss() after the delay. dismissDialog dismisses only when AppSystemUtil
 * accepts the given context and the dialog is showing.
 */
package privavo.com.android.vidlike.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.AppSystemUtil;
import privavo.com.android.vidlike.utils.ThreadManager;

public class DialogView extends Dialog {

    private ProgressBar progressBar;
    private TextView text_message;
    private RelativeLayout view_content;

    public DialogView(Context context) {
        super(context, R.style.DialogView);
        // The view fields stay null until initUI runs, so every setter depends on this call coming
        // first.
        initUI();
        setCancelable(false);  //按返回键是否能取消dialog
        setCanceledOnTouchOutside(false);  //点击dialog外部是否dismiss dialog
    }

    private void initUI() {
        setContentView(R.layout.progress_dialog_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        text_message = (TextView) findViewById(R.id.text_message);
        view_content = (RelativeLayout)findViewById(R.id.view_content);
    }

    public void setProgress(String name, int progress) {
        // No separator is added, so the name must carry its own spacing; for example, "Loading "
        // and 45 give "Loading 45%".
        text_message.setText(name + progress + "%");
    }

    public void setProgressMessage(String message) {
        text_message.setText("");
        text_message.setText(message);
    }

    public void setBackgroundTransparent(){
        // Alpha 00 makes the content background fully see-through.
        view_content.setBackgroundColor(Color.parseColor("#00000000"));
    }
    public void setBackgroundBlack(){
        view_content.setBackgroundResource(R.drawable.shape_dialog_bg);
    }

    /**
     * The scheduled dismiss() runs after delayMills without checking whether the dialog is still
     * showing.
     */
    public void setProgressMessage(String message, long delayMills) {
        setProgressMessage(message);
        ThreadManager.executeOnMainThreadDelay(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, delayMills);

    }

    public void showDialog() {
        ThreadManager.executeOnMainThread(new Runnable() {
            @Override
            public void run() {
               show();
            }
        });
    }

    public void dismissDialog(Context context) {
        // When the context check fails, the method returns and the dialog is left as it is.
        if (!AppSystemUtil.isContextExisted(context)) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
