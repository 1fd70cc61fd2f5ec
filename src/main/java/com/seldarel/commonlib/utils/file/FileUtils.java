/*
 * getImageSaveFilePath resolves the znqsy folder under the shared Pictures directory and creates
 * it on first use. The path is returned without a trailing separator.
 */
package com.seldarel.commonlib.utils.file;

import android.os.Environment;

import java.io.File;

/**
 * Folders for the files the tools write.
 */
public class FileUtils {

    /**
     * Folder of the pictures the image tools save (created when missing).
     */
    public static String getImageSaveFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "znqsy");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
