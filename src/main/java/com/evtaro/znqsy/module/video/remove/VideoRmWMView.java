package com.evtaro.znqsy.module.video.remove;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * Screen of the video watermark removal, as its presenter sees it.
 */
public interface VideoRmWMView extends ViewTemplate {

    /**
     * Shows a frame of the video (a picture file) to draw the watermark box on; videoWidth and
     * videoHeight are the video's picture size.
     */
    void showFrame(String framePath, int videoWidth, int videoHeight);
}
