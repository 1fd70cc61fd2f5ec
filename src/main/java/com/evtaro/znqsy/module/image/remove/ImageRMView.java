package com.evtaro.znqsy.module.image.remove;

import android.graphics.Bitmap;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * The picture watermark removal screen as its presenter sees it: it shows the current picture and
 * gives the brush strokes as a mask.
 */
public interface ImageRMView extends ViewTemplate {

    /**
     * Shows the picture at the path (the latest state of the edit).
     */
    void showImage(String path);

    /**
     * The brush strokes painted so far as a mask of width x height (the picture's size), rate
     * being picture pixels per shown pixel; painted pixels are opaque.
     */
    Bitmap getTuMoBitMap(float rate, int width, int height);
}
