/*
 * Wraps the SDK's VideoEditor with three ffmpeg-style command lines (reverse, overlay on video,
 * overlay on GIF) that write to a path the caller picks. Each method first checks its inputs, runs
 * the command through executeVideoEditor, and passes the exit code to result(), which accepts only
 * a non-empty output file.
 */
package privavo.com.android.vidlike.utils.aeUtils;

import android.text.TextUtils;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;

/**
 * The editor of the reverse and GIF screens: the SDK's editor plus the edits that write to a path
 * the caller chose. Like the SDK's methods, each blocks and returns the output path, or null when
 * the edit failed.
 */
public class MyVideoEditor extends VideoEditor {

    /**
     * Plays the picture of srcPath backwards into dstPath; the original sound is kept as it is.
     */
    public String executeVideoReverse(String srcPath, String dstPath) {
        if (!MediaInfo.checkFile(srcPath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }
        // "0:a:0?" maps the first audio stream only if one exists, so silent videos don't fail;
        // the reverse filter buffers every frame in memory, so long clips need a lot of it.
        // libx264 at crf 20 with yuv420p keeps the output widely playable.
        int code = executeVideoEditor(new String[]{"-i", srcPath, "-map", "0:v:0", "-map", "0:a:0?",
                "-vf", "reverse", "-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p",
                "-c:a", "copy", dstPath});
        return result(code, dstPath);
    }

    /**
     * Stamps the picture at (x, y), its top left corner, on every frame of srcPath into dstPath.
     */
    public String executeOverLayVideoFrame(String srcPath, String dstPath, String picturePath, int x, int y) {
        if (!MediaInfo.checkFile(srcPath) || !MediaInfo.checkFile(picturePath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }
        // overlay=x:y places the picture's top left corner at that pixel, e.g. x=10, y=20 gives
        // "overlay=10:20"; the labelled result [v] is mapped together with the optional first
        // audio stream, which is copied.
        int code = executeVideoEditor(new String[]{"-i", srcPath, "-i", picturePath,
                "-filter_complex", "[0:v][1:v]overlay=" + x + ":" + y + "[v]",
                "-map", "[v]", "-map", "0:a:0?",
                "-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p",
                "-c:a", "copy", dstPath});
        return result(code, dstPath);
    }

    /**
     * Stamps the picture at (x, y) on every frame of the GIF at gifPath into the GIF dstPath (with
     * a new palette that holds the picture's colours).
     */
    public String executeGifOverLayPicture(String gifPath, String picturePath, String dstPath, int x, int y) {
        if (!MediaInfo.checkFile(gifPath) || !MediaInfo.checkFile(picturePath) || TextUtils.isEmpty(dstPath)) {
            return null;
        }
        // split sends the overlaid frames twice: once to palettegen, which builds a palette that
        // includes the picture's colours, and once to paletteuse, which maps the frames to it;
        // "-loop 0" makes the GIF repeat forever.
        int code = executeVideoEditor(new String[]{"-i", gifPath, "-i", picturePath,
                "-filter_complex", "[0:v][1:v]overlay=" + x + ":" + y + ",split[a][b];[a]palettegen[p];[b][p]paletteuse",
                "-loop", "0", dstPath});
        return result(code, dstPath);
    }

    /**
     * A zero exit code alone is not enough: the output must also exist as a non-empty file.
     * Otherwise any leftover file is deleted and null is returned.
     */
    private static String result(int code, String dstPath) {
        File file = new File(dstPath);
        if (code == 0 && file.isFile() && file.length() > 0) {
            return dstPath;
        }
        file.delete();
        return null;
    }
}
