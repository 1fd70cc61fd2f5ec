package com.evtaro.znqsy.module.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's picture with a frame over it: the frame's corners and edges can be dragged
 * and the frame moved, kept inside the picture and, when an aspect ratio is set, at that ratio.
 */
public class CropFrameView extends View {

    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int ALL = 15;

    private Bitmap bitmap;
    /** Width / height of the frame, or 0 for a free frame. */
    private float aspectRatio;
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int dragEdges;
    private float lastX;
    private float lastY;

    public CropFrameView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.parseColor("#8C000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setImage(Bitmap bitmap, float aspectRatio) {
        this.bitmap = bitmap;
        this.aspectRatio = aspectRatio;
        fit();
    }

    /**
     * The framed part of the picture in the picture's pixels.
     */
    public Rect getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF crop = new RectF();
        inverse.mapRect(crop, frame);
        Rect rect = new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = 24 * density;
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.setRectToRect(src, new RectF(margin, margin, getWidth() - margin, getHeight() - margin),
                Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageRect, src);
        frame.set(imageRect);
        if (aspectRatio > 0) {
            // The largest centred frame of the ratio.
            float width = imageRect.width();
            float height = width / aspectRatio;
            if (height > imageRect.height()) {
                height = imageRect.height();
                width = height * aspectRatio;
            }
            frame.set(imageRect.centerX() - width / 2f, imageRect.centerY() - height / 2f,
                    imageRect.centerX() + width / 2f, imageRect.centerY() + height / 2f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * density;
                dragEdges = 0;
                if (Math.abs(x - frame.left) < slop) {
                    dragEdges |= LEFT;
                } else if (Math.abs(x - frame.right) < slop) {
                    dragEdges |= RIGHT;
                }
                if (Math.abs(y - frame.top) < slop) {
                    dragEdges |= TOP;
                } else if (Math.abs(y - frame.bottom) < slop) {
                    dragEdges |= BOTTOM;
                }
                if (dragEdges == 0 && frame.contains(x, y)) {
                    dragEdges = ALL;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragEdges = 0;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        if (dragEdges == ALL) {
            dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
            dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        if (dragEdges == 0) {
            return;
        }
        float min = 48 * density;
        RectF next = new RectF(frame);
        if ((dragEdges & LEFT) != 0) {
            next.left = Math.max(imageRect.left, Math.min(next.right - min, next.left + dx));
        }
        if ((dragEdges & RIGHT) != 0) {
            next.right = Math.min(imageRect.right, Math.max(next.left + min, next.right + dx));
        }
        if ((dragEdges & TOP) != 0) {
            next.top = Math.max(imageRect.top, Math.min(next.bottom - min, next.top + dy));
        }
        if ((dragEdges & BOTTOM) != 0) {
            next.bottom = Math.min(imageRect.bottom, Math.max(next.top + min, next.bottom + dy));
        }
        if (aspectRatio > 0) {
            // Keep the ratio by following the dragged width (or the height when only it moved),
            // anchored at the opposite side.
            boolean horizontal = (dragEdges & (LEFT | RIGHT)) != 0;
            float width = horizontal ? next.width() : next.height() * aspectRatio;
            float height = width / aspectRatio;
            if ((dragEdges & TOP) != 0) {
                next.top = next.bottom - height;
            } else {
                next.bottom = next.top + height;
            }
            if ((dragEdges & LEFT) != 0) {
                next.left = next.right - width;
            } else {
                next.right = next.left + width;
            }
            if (next.left < imageRect.left || next.top < imageRect.top
                    || next.right > imageRect.right || next.bottom > imageRect.bottom) {
                return;
            }
        }
        frame.set(next);
    }
}
