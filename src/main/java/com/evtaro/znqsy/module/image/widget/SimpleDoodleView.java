/*
 * Lets the user paint strokes with a round brush over the picture and turns them into a mask.
 * Touches build a smoothed Path for the stroke in progress. When the finger lifts, the stroke is
 * stored with its width and the listener is called with the view's size, so it can ask getBitMap
 * for a mask scaled to the picture. The stored strokes are then dropped. getBitMap redraws the
 * same paths in opaque black on a new transparent bitmap.
 */
package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Brush layer over the shown picture for painting over a watermark. When a stroke ends the
 * listener is told the shown size, reads the painted area with getBitMap (scaled to the picture),
 * and the stroke is then cleared, since its area has been handed on.
 */
public class SimpleDoodleView extends View {

    /**
     * Called at the end of each stroke, while the finished stroke is still stored and so still
     * part of getBitMap's mask.
     */
    public interface OnPathListener {
        void onEndPath(int showWidth, int showHeight);
    }

    private static final class Stroke {
        final Path path;
        /**
         * Each stroke keeps the width it was painted with, so changing the brush width later does
         * not alter it.
         */
        final float width;

        Stroke(Path path, float width) {
            this.path = path;
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path currentPath;
    /**
     * Brush width in view pixels, used for the current stroke and the next one.
     */
    private float strokeWidth = 20f;
    private float lastX;
    private float lastY;
    private OnPathListener onPathListener;

    public SimpleDoodleView(Context context) {
        this(context, null);
    }

    public SimpleDoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleDoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.parseColor("#994C92FD"));
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setOnPathListener(OnPathListener listener) {
        this.onPathListener = listener;
    }

    /**
     * The painted strokes as a width x height mask (opaque where painted), each shown pixel
     * standing for rate source pixels.
     */
    public Bitmap getBitMap(float rate, int width, int height) {
        // The mask is at least 1 x 1, since Bitmap.createBitmap rejects a zero size.
        Bitmap mask = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // Scaling by rate turns view coordinates into picture pixels, stroke widths included: with
        // rate 2, a 20 px stroke at x = 100 lands 40 px wide at x = 200.
        canvas.scale(rate, rate);
        // The copy keeps the stroke style, caps and joins but paints opaque black, so the mask is
        // fully opaque wherever a stroke passed.
        Paint maskPaint = new Paint(paint);
        maskPaint.setColor(Color.BLACK);
        for (Stroke stroke : strokes) {
            maskPaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, maskPaint);
        }
        if (currentPath != null) {
            maskPaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(currentPath, maskPaint);
        }
        return mask;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    // Stops parent views from taking the gesture for their own scrolling or
                    // zooming while a stroke is painted.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Smooths the line by curving to the midpoint of the last point and the new
                    // point, with the last point as control: from (0, 0) to (10, 0) it curves to
                    // (5, 0).
                    currentPath.quadTo(lastX, lastY, (lastX + x) / 2f, (lastY + y) / 2f);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    // A tap paints a dot.
                    currentPath.lineTo(x + 0.1f, y + 0.1f);
                    strokes.add(new Stroke(currentPath, strokeWidth));
                    currentPath = null;
                    if (onPathListener != null) {
                        // The stroke must still be in the list here so getBitMap includes it. It
                        // is cleared right after, so each mask holds only the stroke just
                        // finished.
                        onPathListener.onEndPath(getWidth(), getHeight());
                    }
                    strokes.clear();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without calling the listener.
                currentPath = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : strokes) {
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, paint);
        }
        if (currentPath != null) {
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(currentPath, paint);
        }
    }
}
