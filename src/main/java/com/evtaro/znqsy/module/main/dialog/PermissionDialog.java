/*
 * Confirmation dialog with a text, a confirm button and a cancel button that only closes it;
 * setOneButton hides the cancel button. Each setter only stores its value and calls refresh, which
 * does nothing until onCreate has found the views. The setters can therefore be called before or
 * after show, and onCreate ends with refresh to apply whatever was stored.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtaro.znqsy.R;

/**
 * Dialog that explains why a permission is asked for, with a confirm button and, unless
 * setOneButton is called, a cancel button that just closes it.
 */
public class PermissionDialog extends Dialog {

    private TextView textContent;
    private Button buttonConfirm;
    private Button buttonCancel;
    private String content;
    private String confirm;
    private boolean oneButton;
    private View.OnClickListener confirmListener;

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content is set, which setContentView
        // does below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        textContent = findViewById(R.id.tv_dialog_title);
        buttonConfirm = findViewById(R.id.bt_d_ok);
        buttonCancel = findViewById(R.id.bt_d_cancel);
        if (getWindow() != null) {
            // Stretches the dialog across the screen width, with its height fitting the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless that listener closes it;
                // without one, the button just closes it.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        refresh();
    }

    /**
     * Shows only the confirm button.
     */
    public void setOneButton() {
        oneButton = true;
        refresh();
    }

    public void setTextContent(String content) {
        this.content = content;
        refresh();
    }

    public void setTextConfirm(String confirm) {
        this.confirm = confirm;
        refresh();
    }

    public void setButtonConfirmOnClickListener(View.OnClickListener listener) {
        // The listener is read at click time, so it can be set any time before the tap.
        this.confirmListener = listener;
    }

    private void refresh() {
        // The views are null before onCreate; the stored values are applied at that point.
        if (textContent == null) {
            return;
        }
        // A null text keeps whatever the layout already shows.
        if (content != null) {
            textContent.setText(content);
        }
        if (confirm != null) {
            buttonConfirm.setText(confirm);
        }
        buttonCancel.setVisibility(oneButton ? View.GONE : View.VISIBLE);
    }
}
