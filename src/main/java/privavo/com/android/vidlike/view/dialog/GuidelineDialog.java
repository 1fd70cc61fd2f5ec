/*
 * Builds a new untitled guide dialog on each call. It uses a transparent window background and the
 * DialogAnim animation, inflates dialog_guide, and wires the OK button to dismiss the dialog.
 */
package privavo.com.android.vidlike.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;

import privavo.com.android.vidlike.R;

public class GuidelineDialog {

    /**
     * Each create call replaces the dialog held here.
     */
    static Dialog mDialog;


    public static Dialog getDialog(Context context){

        return create( context);
    }

    private static Dialog create(Context context) {
        mDialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnim;
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //background
        mDialog.setContentView(R.layout.dialog_guide);

        Button btn = (Button)mDialog.findViewById(R.id.btn_ok);
        btn.setOnClickListener(view -> {
                      mDialog.dismiss();
        });
        return mDialog;
    }
}
