package com.evtaro.znqsy.module.video;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * Screen that adds or removes a watermark on a video, as its presenter sees it.
 */
public interface VideoWMView extends ViewTemplate {

    /**
     * Shows a frame of the video (a picture file) to place the watermark or draw its box on;
     * videoWidth and videoHeight are the video's picture size.
     */
    void showFrame(String framePath, int videoWidth, int videoHeight);
}
