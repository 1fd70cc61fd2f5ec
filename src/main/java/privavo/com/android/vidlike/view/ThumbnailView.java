/*
 * Draws a two-border selection frame and moves its borders with single-finger drags. On
 * ACTION_DOWN, onTouchEvent picks the nearer border. Each move then shifts that border by the x
 * delta, within bounds set by the other border, minInterval and the width, and reports it to the
 * OnScrollBorderListener. onDraw only reads the two intervals, and onSizeChanged keeps them inside
 * the view.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import privavo.com.android.vidlike.utils.DensityUtil;

/**
 * Range frame laid over the thumbnail strip of a video: a left and a right border the user drags
 * to choose the part of the video to cut. Border positions ("intervals") are pixels from the left
 * edge of the view, so at first the left one is 0 and the right one the view's width.
 */
public class ThumbnailView extends View {

    public interface OnScrollBorderListener {
        /**
         * While a border is dragged: both positions, and whether it is the left border that moved.
         */
        void OnScrollBorder(float left, float right, boolean isScrollLeft);

        /**
         * The drag ended; the intervals hold the chosen range.
         */
        void onScrollStateChange();
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final int borderWidth;
    private final int lineWidth;

    private float leftInterval;
    private float rightInterval;
    /**
     * Stays true while the right border sits at the right edge, so a width change moves it along
     * with the edge.
     */
    private boolean rightAtEnd = true;
    private int minInterval;
    private boolean scrollEnable = true;
    private int dragging; // 0 none, 1 left border, 2 right border
    private float lastX;
    private OnScrollBorderListener onScrollBorderListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderWidth = DensityUtil.dp2px(context, 10);
        lineWidth = DensityUtil.dp2px(context, 2);
        borderPaint.setColor(Color.parseColor("#FFD200"));
        borderPaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.parseColor("#99000000"));
    }

    public void setOnScrollBorderListener(OnScrollBorderListener listener) {
        this.onScrollBorderListener = listener;
    }

    /**
     * Smallest distance in pixels the two borders keep between them.
     */
    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    /**
     * false freezes the borders where they are.
     */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public float getLeftInterval() {
        return leftInterval;
    }

    public float getRightInterval() {
        return rightInterval;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: the width grows from 600 to 800. A right border at 600 with rightAtEnd true
        // moves to 800, while one dragged back to 450 stays at 450.
        if (rightAtEnd || rightInterval > w) {
            rightInterval = w;
        }
        // If shrinking pulled the right border below the left one, the left border restarts at 0
        // rather than being clamped.
        if (leftInterval > rightInterval) {
            leftInterval = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Dim the parts of the strip outside the range.
        if (leftInterval > 0) {
            canvas.drawRect(0, 0, leftInterval, height, shadePaint);
        }
        if (rightInterval < getWidth()) {
            canvas.drawRect(rightInterval, 0, getWidth(), height, shadePaint);
        }
        // The border rectangles are clamped to lie inside the view even when an interval is near
        // an edge; the shading above uses the raw intervals.
        float left = Math.max(0, Math.min(leftInterval, getWidth() - borderWidth));
        float right = Math.min(getWidth(), Math.max(rightInterval, borderWidth));
        canvas.drawRect(left, 0, left + borderWidth, height, borderPaint);
        canvas.drawRect(right - borderWidth, 0, right, height, borderPaint);
        canvas.drawRect(left, 0, right, lineWidth, borderPaint);
        canvas.drawRect(left, height - lineWidth, right, height, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            // Returning false while disabled leaves the whole gesture to other views.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - leftInterval);
                float toRight = Math.abs(x - rightInterval);
                // A touch counts only within three border widths of a border, and ties go to the
                // left one. Example: with a 30 px border, left 0 and right 600, a touch at 50
                // picks the left border; at 320 neither is in reach and the gesture is declined.
                float reach = borderWidth * 3;
                if (toLeft > reach && toRight > reach) {
                    dragging = 0;
                    return false;
                }
                dragging = toLeft <= toRight ? 1 : 2;
                lastX = x;
                // Keeps a scrolling parent from taking over the horizontal drag once a border is
                // held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    return false;
                }
                float dx = x - lastX;
                lastX = x;
                if (dragging == 1) {
                    // Example: with right 600, minInterval 100 and left 450, a move of +80 gives
                    // 530, which is clamped to 500.
                    leftInterval = clamp(leftInterval + dx, 0, rightInterval - minInterval);
                } else {
                    rightInterval = clamp(rightInterval + dx, leftInterval + minInterval, getWidth());
                    // Recomputed on every right-border move, so that only a border dragged back to
                    // the full width follows later size changes.
                    rightAtEnd = rightInterval >= getWidth();
                }
                invalidate();
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.OnScrollBorder(leftInterval, rightInterval, dragging == 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 0) {
                    return false;
                }
                dragging = 0;
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a drag is in
                // progress.
                return dragging != 0;
        }
    }

    private static float clamp(float value, float min, float max) {
        // An empty range returns min. A left drag then lands at 0, and a right drag at
        // leftInterval + minInterval even if that is past the width.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
