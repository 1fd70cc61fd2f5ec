/*
 * Custom view that draws one dot per page in a row centred across its width, with the dot size
 * taken from the view's height. setScreenCount or setCount decides how many dots there are, and
 * onScreenChange decides which one gets the selected colour; every setter asks for a redraw.
 */
package com.seldarel.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager: one per page, the current page's dot in the selected colour.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    /**
     * Both colours stay 0 until setScreenCount gives them values.
     */
    private int selectedColor;
    private int normalColor;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setScreenCount(int count, int selectedColor, int normalColor) {
        this.count = count;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    /**
     * Marks the page at the position as the current one.
     */
    public void onScreenChange(int position) {
        // A position outside 0..count-1 leaves every dot in the normal colour.
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        // The radius is half the height and the gap between dots is one diameter. For example,
        // with height 20, count 3 and width 200: radius is 10, the row is 3*20 + 2*20 = 100 wide,
        // the first centre is (200 - 100) / 2 + 10 = 60, and the others are at 100 and 140.
        float radius = getHeight() / 2f;
        float gap = radius * 2;
        float width = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - width) / 2f + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(x, radius, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
