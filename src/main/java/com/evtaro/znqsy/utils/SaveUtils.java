/*
 * Writes tool results into the folder given by FileUtils.getImageSaveFilePath, then asks
 * MediaScannerConnection to index each file so the gallery lists it. Bitmaps are compressed to
 * PNG, and existing files are copied byte for byte. Every public save returns false instead of
 * throwing when the source is missing or writing fails. The scan runs after the output stream is
 * closed.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves the tools' results into the album folder (Pictures/znqsy) and has the media store index
 * them, so they show up in the gallery.
 */
public class SaveUtils {

    /**
     * The album folder, ending with a separator so a file name can be appended.
     */
    public static String getFilePath() {
        // Calling this also creates the folder when it is missing, since getImageSaveFilePath does
        // that.
        return com.seldarel.commonlib.utils.file.FileUtils.getImageSaveFilePath() + File.separator;
    }

    /**
     * Saves the bitmap as a PNG named by the current time.
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        // The name is the millisecond clock plus .png. Two saves in the same millisecond get the
        // same name, and the later one overwrites the earlier.
        return saveBitmapToAlbum(context, bitmap, System.currentTimeMillis() + ".png");
    }

    /**
     * Saves the bitmap as a PNG under the given name in the album folder.
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, String name) {
        // A recycled bitmap can no longer be compressed, so it is refused before any file is
        // opened.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(getFilePath(), name);
        // FileOutputStream creates the file, or truncates an existing one of the same name.
        // Try-with-resources closes it before scan is called.
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        scan(context, file, "image/png");
        return true;
    }

    /**
     * Copies a picture file (a GIF, for example) into the album folder under the given name.
     */
    public static boolean saveImgFileToAlbum(Context context, String srcPath, String name) {
        File src = new File(srcPath);
        File file = new File(getFilePath(), name);
        if (!src.exists()) {
            return false;
        }
        // Copying a file onto itself would truncate it as soon as the output opens. A source
        // already at the target path is therefore only scanned.
        if (src.getAbsolutePath().equals(file.getAbsolutePath())) {
            scan(context, file, null);
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks. read returns -1 at end of file, and len can be smaller than
            // the buffer, as on the last pass.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        scan(context, file, null);
        return true;
    }

    private static void scan(Context context, File file, String mimeType) {
        // A null MIME type array lets the scanner infer the type from the file extension. The null
        // callback means completion is not reported back.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
