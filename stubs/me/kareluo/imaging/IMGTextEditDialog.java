/*
 * Stand-in for the "imaging" picture editor's IMGTextEditDialog (me.kareluo.imaging, never
 * published to Maven): a dialog with a text field, a row of colours and cancel / done buttons; done
 * hands the typed text with the chosen colour to the callback.
 */
package me.kareluo.imaging;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.kareluo.imaging.core.IMGText;

public class IMGTextEditDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onText(IMGText text);
    }

    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.MAGENTA};

    private final Callback mCallback;
    private EditText mEditText;
    private RadioGroup mColorGroup;
    private Button mCancelButton;
    private Button mDoneButton;
    private int mColor = Color.WHITE;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#CC000000"));

        mEditText = new EditText(context);
        mEditText.setTextColor(mColor);
        mEditText.setTextSize(22);
        mEditText.setMinLines(2);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        root.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mColorGroup = new RadioGroup(context);
        mColorGroup.setOrientation(RadioGroup.HORIZONTAL);
        int swatch = (int) (28 * density);
        for (int color : COLORS) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(color);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(color);
            dot.setStroke((int) density, Color.GRAY);
            dot.setSize(swatch, swatch);
            button.setButtonDrawable(null);
            button.setBackground(dot);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(swatch, swatch);
            lp.setMargins(pad / 2, pad, pad / 2, pad);
            mColorGroup.addView(button, lp);
            if (color == mColor) {
                button.setChecked(true);
            }
        }
        mColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checked = group.findViewById(checkedId);
                if (checked != null) {
                    mColor = (int) checked.getTag();
                    mEditText.setTextColor(mColor);
                }
            }
        });
        root.addView(mColorGroup);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        mCancelButton = new Button(context);
        mCancelButton.setText(android.R.string.cancel);
        mCancelButton.setOnClickListener(this);
        mDoneButton = new Button(context);
        mDoneButton.setText(android.R.string.ok);
        mDoneButton.setOnClickListener(this);
        buttons.addView(mCancelButton);
        buttons.addView(mDoneButton);
        root.addView(buttons);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        // The imaging library's dialog can be given an existing sticker's text and colour to edit
        // before it opens; this stub has no such setter, so the field always starts empty in white
        // or in the last chosen colour.
        super.onStart();
        // Each opening starts with an empty field.
        mEditText.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == mDoneButton) {
            String text = mEditText.getText().toString();
            if (text.trim().length() > 0 && mCallback != null) {
                mCallback.onText(new IMGText(text, mColor));
            }
            dismiss();
        } else if (v == mCancelButton) {
            dismiss();
        }
    }
}
