// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: the SDK's file
// helper. Only the members the app calls. Written from the app's callers.
package com.lansosdk.videoeditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Folders and file helpers of the video SDK. FileUtil sets the three folders to the app's own
 * "vidBox" folder at start; until then they point at the process's temp folder.
 */
public class LanSongFileUtil {

    public static String DEFAULT_DIR = System.getProperty("java.io.tmpdir") + "/lansongBox";
    public static String TMP_DIR = DEFAULT_DIR;
    public static String FileCacheDir = DEFAULT_DIR;

    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * The last part of the path, e.g. "/a/b/c.mp4" gives "c.mp4".
     */
    public static String getFileNameFromPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * A new, unused file path in dir with the given suffix (".mp4", ".gif", ...). The folder is
     * made if needed; the file itself is left for the editor to write.
     */
    public static String createFile(String dir, String suffix) {
        if (dir == null) {
            dir = TMP_DIR;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (suffix == null) {
            suffix = "";
        } else if (!suffix.isEmpty() && !suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        File file;
        do {
            String name = System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + suffix;
            file = new File(folder, name);
        } while (file.exists());
        return file.getAbsolutePath();
    }

    /**
     * Copies src to dst (the folder of dst is made if needed). Returns false when nothing was
     * copied.
     */
    public static boolean copyFile2(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        File target = new File(dst);
        if (target.getParentFile() != null && !target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
