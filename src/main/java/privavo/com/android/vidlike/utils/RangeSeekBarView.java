/*
 * Draws and drives a trim selector: two thumbs bound a selected range of milliseconds, the area
 * outside it is shaded, and two time labels sit above. Values map linearly to x between the side
 * paddings through valueToX and xToValue, which drawing and touch both use. A touch picks the
 * nearer thumb on down, moves it under clamps on move and releases it on up or cancel, reporting
 * each step to the listener. The labels come only from setStartEndTime, never from the thumbs, so
 * the owner keeps them current.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Two-thumb range bar laid over the frame strip of the reverse screen. Values are milliseconds
 * between the absolute minimum and maximum given at construction, which span the bar's width less
 * the strip's side padding. The times of the current range are written above the bar.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView rangeSeekBarView, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private long selectedMinValue;
    private long selectedMaxValue;
    private long minShootTime;
    private long startTime;
    private long endTime;

    private final int sidePadding;
    private final int thumbWidth;
    private final int textSpace;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBarView(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        // A span of at least one keeps valueToX from dividing by zero: a minimum and maximum both
        // of 0 become 0 to 1.
        this.absoluteMaxValue = Math.max(absoluteMaxValue, absoluteMinValue + 1);
        this.selectedMinValue = absoluteMinValue;
        this.selectedMaxValue = this.absoluteMaxValue;
        sidePadding = DensityUtil.dp2px(context, 35);
        thumbWidth = DensityUtil.dp2px(context, 10);
        textSpace = DensityUtil.dp2px(context, 16);
        thumbPaint.setColor(Color.parseColor("#FFD200"));
        shadePaint.setColor(Color.parseColor("#99000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(context, 11));
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    public void setSelectedMinValue(long value) {
        // Set from code, the thumbs keep only their order, not the minShootTime gap, and the
        // listener is not told; the new minimum is clamped against the current maximum, so the
        // order of the two setters matters.
        selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMaxValue = clamp(value, selectedMinValue, absoluteMaxValue);
        invalidate();
    }

    /**
     * Smallest range, in milliseconds, the thumbs can be brought to.
     */
    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    /**
     * The times written above the thumbs (positions in the whole video).
     */
    public void setStartEndTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width falls back to the screen width; height is 60dp of strip plus the
        // label band unless given exactly, so an at-most limit is ignored.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels : MeasureSpec.getSize(widthMeasureSpec);
        int height = DensityUtil.dp2px(getContext(), 60) + textSpace;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        int top = textSpace;
        int bottom = getHeight();
        // Shade runs from each padding edge to the nearer thumb; the min thumb is drawn left of
        // its value and the max thumb right of its, so the thumbs frame the range from outside.
        canvas.drawRect(sidePadding, top, minX, bottom, shadePaint);
        canvas.drawRect(maxX, top, getWidth() - sidePadding, bottom, shadePaint);
        canvas.drawRect(minX - thumbWidth, top, minX, bottom, thumbPaint);
        canvas.drawRect(maxX, top, maxX + thumbWidth, bottom, thumbPaint);
        // Bars a quarter thumb wide join the two thumbs along the top and bottom.
        canvas.drawRect(minX, top, maxX, top + thumbWidth / 4f, thumbPaint);
        canvas.drawRect(minX, bottom - thumbWidth / 4f, maxX, bottom, thumbPaint);
        // A baseline at 0.8 of the label band keeps descenders inside it; the end label is
        // right-aligned to the max thumb's outer edge.
        canvas.drawText(formatTime(startTime), minX - thumbWidth, textSpace * 0.8f, textPaint);
        String end = formatTime(endTime);
        canvas.drawText(end, maxX + thumbWidth - textPaint.measureText(end), textSpace * 0.8f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when no thumb is near leaves the whole gesture to the parent,
                // since a view that declines ACTION_DOWN gets no further events of it.
                pressedThumb = thumbAt(x);
                if (pressedThumb == null) {
                    return false;
                }
                // Stops a scrolling parent from taking over the drag while a thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(action);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == null) {
                    return false;
                }
                long value = xToValue(x);
                if (pressedThumb == Thumb.MIN) {
                    // The minShootTime gap is kept: with the maximum at 8000 and a gap of 3000,
                    // dragging the minimum to 6000 leaves it at 5000; if the gap cannot fit, clamp
                    // returns the lower bound.
                    selectedMinValue = clamp(value, absoluteMinValue, selectedMaxValue - minShootTime);
                } else {
                    selectedMaxValue = clamp(value, selectedMinValue + minShootTime, absoluteMaxValue);
                }
                invalidate();
                notifyChange(action);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb == null) {
                    return false;
                }
                // Cancel is reported as ACTION_UP so the listener sees one kind of end; the thumb
                // is cleared only afterwards, so the report still names it.
                notifyChange(MotionEvent.ACTION_UP);
                pressedThumb = null;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a thumb is held.
                return pressedThumb != null;
        }
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMinValue, selectedMaxValue, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private Thumb thumbAt(float x) {
        float toMin = Math.abs(x - valueToX(selectedMinValue));
        float toMax = Math.abs(x - valueToX(selectedMaxValue));
        // A thumb answers within three thumb widths of its value's x; when both are equally near,
        // MIN wins.
        float reach = thumbWidth * 3;
        if (toMin > reach && toMax > reach) {
            return null;
        }
        return toMin <= toMax ? Thumb.MIN : Thumb.MAX;
    }

    private float valueToX(long value) {
        float span = getWidth() - 2f * sidePadding;
        // Example: width 1000px, padding 100px, range 0 to 10000; value 2500 maps to 100 + 800 ×
        // 0.25 = 300.
        return sidePadding + span * (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
    }

    private long xToValue(float x) {
        // The unclamped inverse of valueToX, so an x inside the padding gives values outside the
        // range and callers clamp; the span of at least 1 covers a view not yet laid out.
        float span = Math.max(1f, getWidth() - 2f * sidePadding);
        return absoluteMinValue + (long) ((x - sidePadding) / span * (absoluteMaxValue - absoluteMinValue));
    }

    private static long clamp(long value, long min, long max) {
        // When the bounds cross, the lower bound wins.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    private static String formatTime(long ms) {
        // Minutes are not wrapped into hours: 3725000 ms shows as 62:05, and negative times as
        // 00:00.
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
