/*
 * Custom view that draws count five-point stars side by side, starting at the left padding, each
 * in a square as wide as the view is high; setCount sets the number and redraws. Each star is a
 * closed path of ten points that alternate between an outer and an inner radius.
 */
package com.zk.libthirdsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of count filled stars (the rating of an app), each as high as the view.
 */
public class StarCountView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int count;
    private boolean addStar;

    public StarCountView(Context context) {
        this(context, null);
    }

    public StarCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFC107"));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public boolean isAddStar() {
        return addStar;
    }

    public void setAddStar(boolean addStar) {
        this.addStar = addStar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight();
        // A view that has not been laid out yet (height 0) draws nothing.
        if (size <= 0) {
            return;
        }
        float outer = size / 2f;
        // Inner points sit at 0.4 of the outer radius. With height 40, outer is 20 and inner is 8,
        // so star i is centred at x = paddingLeft + 40 * i + 20, y = 20.
        float inner = outer * 0.4f;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + size * i + outer;
            float cy = outer;
            // One Path is reused for every star, so it must be reset first.
            star.reset();
            for (int p = 0; p < 10; p++) {
                // Steps of PI/5 (36 degrees) give ten points around the circle. Subtracting PI/2
                // starts at the top, so the even points are the five tips.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
