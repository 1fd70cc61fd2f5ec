// Stand-in for the LanSong video SDK (not served by Maven), which hands its edits to ffmpeg: the
// TextureView the screens play their preview in. Written from the app's callers.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that sizes itself to the video: ratio 0 fits the video inside the space it gets,
 * keeping its shape; ratio 3 fills that space.
 */
public class TextureRenderView extends TextureView {
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_MATCH_PARENT = 3;

    private int videoWidth;
    private int videoHeight;
    private int displayRatio = AR_ASPECT_FIT_PARENT;

    public TextureRenderView(Context context) {
        super(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    public void setDispalyRatio(int ratio) {
        displayRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = widthMode == MeasureSpec.UNSPECIFIED ? videoWidth : MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = heightMode == MeasureSpec.UNSPECIFIED ? videoHeight : MeasureSpec.getSize(heightMeasureSpec);
        if (displayRatio == AR_MATCH_PARENT) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        float scale = Math.min(widthSize * 1f / videoWidth, heightSize * 1f / videoHeight);
        // Wrap-content sides never grow the video beyond its own size.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            scale = Math.min(scale, 1f);
        }
        setMeasuredDimension(Math.round(videoWidth * scale), Math.round(videoHeight * scale));
    }
}
