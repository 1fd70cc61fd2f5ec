/*
 * Stand-in for the app-modified IMGColorGroupPaint of the "imaging" picture editor
 * (me.kareluo.imaging, never published to Maven): a row of brush sizes to choose from. When the
 * layout gives it no buttons, it makes three itself (small, middle, large); getSize() is the
 * checked brush width in pixels.
 */
package me.kareluo.imaging.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class IMGColorGroupPaint extends RadioGroup {

    /** Brush widths offered, in dp; the middle one is checked at first. */
    private static final int[] SIZES_DP = {8, 14, 22};

    public IMGColorGroupPaint(Context context) {
        this(context, null);
    }

    public IMGColorGroupPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addDefaultSizes();
    }

    private void addDefaultSizes() {
        if (getChildCount() > 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < SIZES_DP.length; i++) {
            int size = Math.round(SIZES_DP[i] * density);
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setTag(size);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.GRAY);
            dot.setSize(size, size);
            button.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
            button.setCompoundDrawablePadding(Math.round(4 * density));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(Math.round(12 * density), 0, Math.round(12 * density), 0);
            addView(button, lp);
            if (i == SIZES_DP.length / 2) {
                check(button.getId());
            }
        }
    }

    /**
     * Width in pixels of the checked brush (the middle one when none is checked).
     */
    public int getSize() {
        addDefaultSizes();
        View checked = findViewById(getCheckedRadioButtonId());
        if (checked != null && checked.getTag() instanceof Integer) {
            return (int) checked.getTag();
        }
        return Math.round(SIZES_DP[SIZES_DP.length / 2] * getResources().getDisplayMetrics().density);
    }
}
