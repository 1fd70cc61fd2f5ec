/*
 * saveString writes the text as UTF-8 bytes after creating any missing parent folders. A null
 * content leaves an empty file.
 */
package com.seldarel.commonlib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Writes the text into the file at the path (its folders made when missing), replacing what
     * the file held. Returns false when it cannot be written.
     */
    public static boolean saveString(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A path with no parent folder, such as a bare file name, skips folder creation.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Opening without append truncates the old contents before writing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
