/*
 * Gives the watermark screens two helpers. isMaxVideo reads a video's dimensions through MediaInfo
 * and compares their product with a fixed pixel budget. getVideoSaveFilePath returns the znqsy
 * subfolder of the shared Movies directory.
 */
package com.evtaro.znqsy.utils;

import android.os.Environment;

import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;

/**
 * Checks on a video before the watermark screens take it, and where they save.
 */
public class VideoUtils {

    /**
     * Largest picture the watermark screens edit: 1920 x 1080 pixels (either way round).
     */
    private static final long MAX_VIDEO_PIXELS = 1920L * 1080L;

    /**
     * True when the video's picture is larger than 1920 x 1080 pixels. Throws
     * IllegalArgumentException when the file can't be read as a video.
     */
    public static boolean isMaxVideo(String path) {
        // prepare must succeed before getWidth and getHeight are read. A zero or negative size
        // also counts as unreadable.
        MediaInfo info = new MediaInfo(path);
        if (!info.prepare() || info.getWidth() <= 0 || info.getHeight() <= 0) {
            throw new IllegalArgumentException("not a readable video: " + path);
        }
        // The long cast keeps the product from overflowing int. Because areas are compared, 2000 x
        // 1000 (2000000) passes even though it is wider than 1920, while 2560 x 1440 (3686400 >
        // 2073600) is too large.
        return (long) info.getWidth() * info.getHeight() > MAX_VIDEO_PIXELS;
    }

    /**
     * Folder of the videos the watermark screens save, beside the pictures' one (created when
     * missing).
     */
    public static String getVideoSaveFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "znqsy");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
