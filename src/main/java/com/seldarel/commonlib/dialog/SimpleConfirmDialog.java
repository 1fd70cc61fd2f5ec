/*
 * Builds a two-button AlertDialog from four strings kept in the fragment arguments, so the texts
 * survive the fragment being recreated. Button clicks go to a BtnClickListener set after
 * construction.
 */
package com.seldarel.commonlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A confirm dialog. newInstance takes {message, title, confirm button, cancel button}.
 */
public class SimpleConfirmDialog extends DialogFragment {

    private static final String KEY_TEXTS = "texts";

    /**
     * Told which button the user pressed; the dialog closes either way.
     */
    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    private BtnClickListener btnClickListener;

    public static SimpleConfirmDialog newInstance(String[] texts) {
        SimpleConfirmDialog dialog = new SimpleConfirmDialog();
        Bundle args = new Bundle();
        args.putStringArray(KEY_TEXTS, texts);
        dialog.setArguments(args);
        return dialog;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the dialog was not made through
        // newInstance. The texts are read each time the dialog is built.
        String[] texts = requireArguments().getStringArray(KEY_TEXTS);
        return new AlertDialog.Builder(getActivity())
                .setMessage(texts[0])
                .setTitle(texts[1])
                .setPositiveButton(texts[2], (dialog, which) -> {
                    // With no listener set, a click still dismisses the dialog, since AlertDialog
                    // buttons close it after the handler runs.
                    if (btnClickListener != null) {
                        btnClickListener.onPositive();
                    }
                })
                .setNegativeButton(texts[3], (dialog, which) -> {
                    if (btnClickListener != null) {
                        btnClickListener.onNegative();
                    }
                })
                .create();
    }
}
