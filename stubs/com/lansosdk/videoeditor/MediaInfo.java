// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: the media
// probe, done with Debian's ffprobe run as a process. Only the members the app calls.
package com.lansosdk.videoeditor;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Size and length of a media file. Sizes are as the video is shown (a 90 or 270 degree rotation
 * swaps width and height), which is how ffmpeg hands the frames to every filter.
 */
public class MediaInfo {
    private static final String TAG = "MediaInfo";

    public int vWidth;
    public int vHeight;
    /** Length of the video stream in seconds (of the audio stream for a file without video). */
    public float vDuration;

    private final String filePath;
    private boolean hasVideo;
    private boolean hasAudio;

    public MediaInfo(String path) {
        this.filePath = path;
    }

    /**
     * Reads the file with ffprobe. Returns false when the file is missing or holds no audio or
     * video stream of a known length.
     */
    public boolean prepare() {
        if (!checkFile(filePath)) {
            return false;
        }
        String json = VideoEditor.runForOutput(Arrays.asList(VideoEditor.FFPROBE, "-v", "error",
                "-show_streams", "-show_format", "-of", "json", filePath));
        if (json == null) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray streams = root.optJSONArray("streams");
            JSONObject format = root.optJSONObject("format");
            float formatDuration = format == null ? 0f : (float) format.optDouble("duration", 0);
            float audioDuration = 0;
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String type = stream.optString("codec_type");
                if ("video".equals(type) && !hasVideo && !isAttachedPicture(stream)) {
                    hasVideo = true;
                    int w = stream.optInt("width");
                    int h = stream.optInt("height");
                    int rotation = Math.abs(rotationOf(stream)) % 180;
                    vWidth = rotation == 90 ? h : w;
                    vHeight = rotation == 90 ? w : h;
                    vDuration = (float) stream.optDouble("duration", 0);
                } else if ("audio".equals(type) && !hasAudio) {
                    hasAudio = true;
                    audioDuration = (float) stream.optDouble("duration", 0);
                }
            }
            if (vDuration <= 0) {
                vDuration = hasVideo ? formatDuration : (audioDuration > 0 ? audioDuration : formatDuration);
            }
        } catch (Exception e) {
            Log.e(TAG, "ffprobe output not readable: " + filePath, e);
            return false;
        }
        return (hasVideo && vWidth > 0 && vHeight > 0 || hasAudio) && vDuration > 0;
    }

    public int getWidth() {
        return vWidth;
    }

    public int getHeight() {
        return vHeight;
    }

    /** Whether prepare found a video stream. */
    boolean hasVideo() {
        return hasVideo;
    }

    /** Whether prepare found an audio stream. */
    boolean hasAudio() {
        return hasAudio;
    }

    /**
     * True when the path names a readable, non-empty file; otherwise the reason is logged.
     */
    public static boolean checkFile(String path) {
        if (path == null || path.isEmpty()) {
            Log.e(TAG, "checkFile: no path");
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            Log.e(TAG, "checkFile: not a readable file: " + path);
            return false;
        }
        if (file.length() == 0) {
            Log.e(TAG, "checkFile: empty file: " + path);
            return false;
        }
        return true;
    }

    private static boolean isAttachedPicture(JSONObject stream) {
        JSONObject disposition = stream.optJSONObject("disposition");
        return disposition != null && disposition.optInt("attached_pic") == 1;
    }

    private static int rotationOf(JSONObject stream) {
        JSONObject tags = stream.optJSONObject("tags");
        if (tags != null && tags.has("rotate")) {
            return tags.optInt("rotate");
        }
        JSONArray sideData = stream.optJSONArray("side_data_list");
        for (int i = 0; sideData != null && i < sideData.length(); i++) {
            JSONObject item = sideData.optJSONObject(i);
            if (item != null && item.has("rotation")) {
                return item.optInt("rotation");
            }
        }
        return 0;
    }
}
