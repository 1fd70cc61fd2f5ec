/*
 * Static helpers on java.io.File paths; none of them throws for an empty path, which just yields
 * false or no action. Scanning goes through MediaScannerConnection.scanFile, which returns at once
 * and scans in the background, so callers get no result back.
 */
package privavo.com.android.vidlike.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers beside FileUtil: folders, existence, renaming, and asking the media scanner to
 * pick up (or drop) files.
 */
public class FileUtils {

    /**
     * Creates the folder with its parents when it does not exist. Returns true when the folder
     * exists afterwards, false for an empty path or when a plain file stands in its place.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        if (dir.exists()) {
            // An existing path only reports whether it is a folder; nothing is created or deleted.
            return dir.isDirectory();
        }
        // mkdirs creates any missing parents as well, and returns false when creation fails.
        return dir.mkdirs();
    }

    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return isFileExists(new File(filePath));
    }

    public static boolean isFileExists(File file) {
        // exists() is true for folders as well as files.
        return file != null && file.exists();
    }

    /**
     * Renames (moves) from to to; an existing file at to is replaced.
     */
    public static boolean renameFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        // Renaming a path onto itself counts as success, and the file is left untouched.
        if (from.equals(to)) {
            return true;
        }
        // File.renameTo behaves differently across platforms when the target exists, so the target
        // is removed first. If it can't be deleted, nothing is changed.
        if (to.exists() && !to.delete()) {
            return false;
        }
        File parent = to.getParentFile();
        // Missing parent folders are created so a move into a new folder can work. The mkdirs
        // result is ignored, and a failure shows up as renameTo returning false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /**
     * Asks the media scanner to scan one file: a new file is added to the media store, a file that
     * no longer exists is removed from it.
     */
    public static void scanFileAsync(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // A null mime type lets the scanner infer the type from the extension; a null callback
        // means no completion notice.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * Scans a folder: the given path itself (a folder or a file in it, which may have been
     * deleted) and every file of that folder.
     */
    public static void scanFileDirAsync(Context context, String dirPath) {
        if (context == null || TextUtils.isEmpty(dirPath)) {
            return;
        }
        File file = new File(dirPath);
        // A deleted path is not a directory, so it is treated as a file and its parent is listed.
        // For example, "/a/b/v.mp4" scans that path plus every file in "/a/b", while "/a/b" itself
        // scans only its files.
        File dir = file.isDirectory() ? file : file.getParentFile();
        List<String> paths = new ArrayList<>();
        // A folder path is not added itself; only files directly inside are added, and subfolders
        // are not entered.
        if (!file.isDirectory()) {
            paths.add(file.getAbsolutePath());
        }
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        // Skips the call when there is nothing to scan, such as an empty folder given as a folder
        // path.
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }
}
