/*
 * Builds a new untitled "not supported" dialog on each call. The title and message are formatted
 * for YouTube or for a generic site, depending on isYoutube. The dialog is stored in static
 * mDialog, and its OK button dismisses it.
 */
package privavo.com.android.vidlike.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import privavo.com.android.vidlike.R;

public class YoutubeDialog {

     /**
      * Each create call replaces the dialog held here.
      */
     static Dialog mDialog;

    public static Dialog getDialog(Context context, boolean isYoutube) {

        return create(context, isYoutube);
    }


    private static Dialog create(Context context, boolean isYoutube) {
        mDialog = new Dialog(context);
        // This must come before setContentView, because Android rejects window feature requests
        // after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnim;
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //background
        mDialog.setContentView(R.layout.dialog_youtube);

        TextView title = (TextView) mDialog.findViewById(R.id.tv_title);
        TextView content = (TextView) mDialog.findViewById(R.id.tv_content);
        // The title uses the capitalised "This site", while the body below uses the lowercase
        // "this site". For YouTube, both the title and the body receive "Youtube".
        title.setText(String.format(context.getString(R.string.youtube_not_support_title),isYoutube?"Youtube":"This site"));
        if(isYoutube){
            content.setText(String.format(context.getString(R.string.youtube_not_support),"Youtube"));
        }else {
            content.setText(String.format(context.getString(R.string.youtube_not_support),"this site"));
        }
        Button btn = (Button) mDialog.findViewById(R.id.btn_ok);
        // The lambda reads the static field when the button is clicked, not when it was created.
        btn.setOnClickListener(view -> {

            mDialog.dismiss();
        });
        return mDialog;
    }

}
