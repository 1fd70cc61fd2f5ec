/*
 * Measures itself to the source's aspect ratio, then measures its children against that exact
 * size, so a child set to match its parent covers exactly the scaled picture. setVideoSize stores
 * the dimensions and requests a new layout. Until both dimensions are positive, the view measures
 * like a plain FrameLayout.
 */
package com.evtaro.znqsy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editing area over a picture or video frame: given the source size, it takes the largest
 * size of the same aspect ratio that fits the room its parent gives, so the picture and the layers
 * drawn on it inside share one size and a point on them maps to the source by a plain scale.
 */
public class ImageEditPlanView extends FrameLayout {

    /**
     * Source size in pixels; both stay 0 until setVideoSize is called.
     */
    private int videoWidth;
    private int videoHeight;

    public ImageEditPlanView(Context context) {
        super(context);
    }

    public ImageEditPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEditPlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the source size in pixels and lays the area out again.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When the parent sets no limit, the source size itself is the bound, which gives a scale
        // of 1 on that axis.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = videoWidth;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxHeight = videoHeight;
        }
        // The smaller ratio makes the whole source fit. For example, a 1920 x 1080 source in 1080
        // x 1920 room gives min(0.5625, 1.78) = 0.5625, so the view measures 1080 x 608.
        float scale = Math.min(maxWidth / (float) videoWidth, maxHeight / (float) videoHeight);
        // max(1, ...) keeps a very thin source from measuring to zero on one axis.
        int width = Math.max(1, Math.round(videoWidth * scale));
        int height = Math.max(1, Math.round(videoHeight * scale));
        // EXACTLY specs make FrameLayout take this size and measure every child against it.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
