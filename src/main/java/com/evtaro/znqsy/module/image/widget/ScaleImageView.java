/*
 * Shows a picture fitted to the view and lets the user pinch it between its fitted size and four
 * times that, and drag it once enlarged. Gestures only change zoomMatrix, a transform applied on
 * top of the fitted placement. applyZoom combines the two, shifts the result so the picture stays
 * clamped to the view, and switches the view to matrix scaling. reload drops the zoom state and
 * returns to the view's own fit-centre scaling.
 */
package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture view that can be zoomed with two fingers (1x to 4x) and moved while zoomed. reload()
 * puts the picture back to its fitted size and draws it again (after a flip, for example).
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Holds the zoom and pan applied after the fit-centre placement; it is kept between gestures
     * and reset only by reload.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Total scale over the fitted size, kept between 1 and MAX_ZOOM.
     */
    private float zoom = 1f;
    private float lastX;
    private float lastY;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom stays in range: at zoom 3, a gesture factor of 2 becomes
                // min(4/3, 2) = 1.33, which gives zoom 4.
                float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    /**
     * Back to the fitted picture, redrawn.
     */
    public void reload() {
        zoom = 1f;
        zoomMatrix.reset();
        // FIT_CENTER makes the view compute its own matrix again, which discards the one set by
        // applyZoom.
        setScaleType(ScaleType.FIT_CENTER);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, the view falls back to the default touch handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Every event goes to the pinch detector first so it sees both fingers; the pan below is
        // skipped while the detector reports a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging works only when the picture is enlarged and one finger is down, so a
                // fitted picture never moves.
                if (!scaleDetector.isInProgress() && zoom > 1f && event.getPointerCount() == 1) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyZoom();
                }
                // The last point is updated on every move, even during a pinch, so a drag that
                // follows a pinch starts from the current finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }

    /**
     * Shows the fitted picture through the zoom, kept covering the view (or centred when smaller).
     */
    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        // Rebuilds the fit-centre placement from the picture and view sizes, the same one
        // FIT_CENTER gives, so the zoom can be stacked on top of it.
        matrix.setRectToRect(src, new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoomMatrix);
        RectF shown = new RectF(src);
        matrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        // On each axis, a picture no wider than the view is centred: shown 800 wide at left 50 in
        // a 1000-wide view gives dx = 100 - 50 = 50. A wider picture is pulled back only when one
        // of its edges has moved inside the view, so no empty gap shows.
        if (shown.width() <= viewWidth) {
            dx = (viewWidth - shown.width()) / 2f - shown.left;
        } else if (shown.left > 0) {
            dx = -shown.left;
        } else if (shown.right < viewWidth) {
            dx = viewWidth - shown.right;
        }
        if (shown.height() <= viewHeight) {
            dy = (viewHeight - shown.height()) / 2f - shown.top;
        } else if (shown.top > 0) {
            dy = -shown.top;
        } else if (shown.bottom < viewHeight) {
            dy = viewHeight - shown.bottom;
        }
        // The correction also goes into zoomMatrix, so the next gesture starts from the clamped
        // position.
        zoomMatrix.postTranslate(dx, dy);
        matrix.postTranslate(dx, dy);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
