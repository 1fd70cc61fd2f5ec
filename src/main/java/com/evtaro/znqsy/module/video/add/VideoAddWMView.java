package com.evtaro.znqsy.module.video.add;

import com.seldarel.commonlib.mvp.ViewTemplate;

/**
 * Screen that adds a text watermark to a video, as its presenter sees it.
 */
public interface VideoAddWMView extends ViewTemplate {

    /**
     * Shows a frame of the video (a picture file) to place the watermark on; videoWidth and
     * videoHeight are the video's picture size.
     */
    void showFrame(String framePath, int videoWidth, int videoHeight);
}
