/*
 * Guide dialog for the removal screen, built from the same layout as the confirm dialog. Its text
 * and top icon depend on the type passed to newInstance; the cancel button is hidden and the
 * confirm button closes the dialog. The type travels in the arguments bundle, so it survives when
 * the fragment is recreated.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evtaro.znqsy.R;

/**
 * One-time guide of the watermark removal screen: type 1 explains the quick (box) removal, type 2
 * the brush removal.
 */
public class RmGuideDialog extends DialogFragment {

    public static final int TYPE_FAST = 1;
    public static final int TYPE_DAUB = 2;
    private static final String KEY_TYPE = "type";

    public static RmGuideDialog newInstance(int type) {
        RmGuideDialog dialog = new RmGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Requested before super.onActivityCreated, which sets the dialog's content; requesting a
        // window feature after that fails.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // The window background is made transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm, container);
        // Missing arguments, or any type other than TYPE_DAUB, give the quick-removal guide.
        boolean daub = getArguments() != null && getArguments().getInt(KEY_TYPE, TYPE_FAST) == TYPE_DAUB;
        TextView guide = view.findViewById(R.id.tv_dialog_title);
        guide.setText(daub
                ? "Paint over the watermark with the brush; each stroke is removed when you lift your finger."
                : "Drag a box around the watermark; it is removed when you lift your finger.");
        // The icon is placed above the text.
        guide.setCompoundDrawablesWithIntrinsicBounds(0,
                daub ? R.drawable.icon_daub_rm_selected : R.drawable.icon_fast_rm_selected, 0, 0);
        view.findViewById(R.id.bt_d_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.bt_d_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
