/*
 * Carries a saved result from the tool that wrote it to its subscribers, as two public fields
 * filled in by the constructor.
 */
package com.evtaro.znqsy.utils;

/**
 * EventBus event posted when a picture or video tool has saved its result: the saved file's path
 * and its type as the files list counts it (1 picture, 2 video).
 */
public class WaterMarkEvent {

    public String file;
    public int fileType;

    public WaterMarkEvent(String file, int fileType) {
        this.file = file;
        this.fileType = fileType;
    }
}
