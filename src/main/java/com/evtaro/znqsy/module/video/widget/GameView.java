/*
 * Tracks one box per gesture in a single reused Rect. Touch-down fixes one corner, each move and
 * the lift set the opposite corner, and onDraw paints the box filled and outlined whenever it is
 * visible. hasRect controls visibility, so a cancelled gesture hides the box without telling the
 * listener. Every touch event is consumed and the parent is asked not to intercept, so the drag is
 * never taken over by a scrolling container.
 */
package com.evtaro.znqsy.module.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Layer over a shown picture or video frame on which the user drags a rectangle around a
 * watermark. When the finger lifts, the rectangle (in this view's pixels, kept inside the view)
 * goes to the listener with the view's size, so the caller can scale it to the real picture. The
 * last rectangle stays drawn until a new one is started.
 */
public class GameView extends View {

    /**
     * Receives each finished box in view pixels, with left<=right and top<=bottom, together with
     * the view size it was drawn in.
     */
    public interface OnRectListener {
        void endRect(Rect rect, int showWidth, int showHeight);
    }

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    /**
     * The current box, reused from one gesture to the next; only copies of it leave the view.
     */
    private final Rect rect = new Rect();
    private float startX;
    private float startY;
    /**
     * Set to false by a cancel, which hides the box while rect keeps its last value.
     */
    private boolean hasRect;
    private OnRectListener onRectListener;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setColor(Color.parseColor("#4C92FD"));
        strokePaint.setStyle(Paint.Style.STROKE);
        // The outline is 3 density-independent pixels wide, for example 9 pixels on a screen of
        // density 3.
        strokePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        fillPaint.setColor(Color.parseColor("#334C92FD"));
    }

    public void setOnRectListener(OnRectListener listener) {
        this.onRectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points are clamped before use, so a drag past an edge stops the box at that edge. An x
        // of -30 becomes 0, and an x of 1200 in a 1080-wide view becomes 1080.
        float x = clamp(event.getX(), getWidth());
        float y = clamp(event.getY(), getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = x;
                startY = y;
                rect.set((int) x, (int) y, (int) x, (int) y);
                hasRect = true;
                // Keeps a scrolling parent from taking over the gesture once the box has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                setRect(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setRect(x, y);
                invalidate();
                if (onRectListener != null) {
                    // A copy is sent so the listener can keep it while the next gesture reuses
                    // rect.
                    onRectListener.endRect(new Rect(rect), getWidth(), getHeight());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                hasRect = false;
                invalidate();
                return true;
            // Other actions, such as a second finger, are consumed but ignored.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A box of zero width or height, as right after touch-down, is not drawn.
        if (hasRect && !rect.isEmpty()) {
            canvas.drawRect(rect, fillPaint);
            canvas.drawRect(rect, strokePaint);
        }
    }

    private void setRect(float x, float y) {
        // Min and max put the corners in order whatever the drag direction. A start of 300,200
        // with the finger at 100,50 gives 100,50-300,200.
        rect.set((int) Math.min(startX, x), (int) Math.min(startY, y), (int) Math.max(startX, x), (int) Math.max(startY, y));
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
