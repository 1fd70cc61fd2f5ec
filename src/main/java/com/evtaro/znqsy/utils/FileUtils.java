/*
 * Posts a WaterMarkEvent on the default EventBus, so every subscriber registered for that event
 * type receives the saved file's path and type.
 */
package com.evtaro.znqsy.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * File helpers of the watermark tools.
 */
public class FileUtils {

    /**
     * Tells the files list that a tool saved a new file (fileType 1 picture, 2 video).
     */
    public static void eventBusNotiRefreshFile(String path, int fileType) {
        EventBus.getDefault().post(new WaterMarkEvent(path, fileType));
    }
}
