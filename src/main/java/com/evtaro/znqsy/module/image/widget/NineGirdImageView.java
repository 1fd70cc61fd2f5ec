/*
 * Draws a white grid over the area the picture actually covers on screen, not the whole view,
 * splitting it into three equal columns and three equal rows. After the normal image drawing,
 * onDraw maps the drawable's own rectangle through the current image matrix to find where it
 * landed. It then draws the two inner vertical lines and the two inner horizontal lines there.
 */
package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture view that draws the nine-grid cut lines (two across, two down) over the shown picture,
 * so the user sees how it will be split.
 */
public class NineGirdImageView extends AppCompatImageView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NineGirdImageView(Context context) {
        this(context, null);
    }

    public NineGirdImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGirdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.WHITE);
        // The width is 2 dp, turned into pixels with the screen density, so the lines look equally
        // thick on every screen.
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        // With no picture, or no known size, there is nothing to split, so only the plain image is
        // drawn.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bounds);
        // The image matrix works in content coordinates, so the padding is added to reach view
        // coordinates.
        bounds.offset(getPaddingLeft(), getPaddingTop());
        for (int i = 1; i < 3; i++) {
            // For a picture shown 900 px wide starting at left 60, i = 1 and i = 2 give x = 360
            // and x = 660.
            float x = bounds.left + bounds.width() * i / 3f;
            float y = bounds.top + bounds.height() * i / 3f;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, linePaint);
            canvas.drawLine(bounds.left, y, bounds.right, y, linePaint);
        }
    }
}
