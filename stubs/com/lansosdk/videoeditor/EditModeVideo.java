// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: the "edit
// mode" check, done with Debian's ffprobe run as a process. Written from the app's callers.
package com.lansosdk.videoeditor;

import android.content.Context;

import java.util.Arrays;

/**
 * A video is in edit mode when every video frame is a key frame, so it can be cut and played
 * backwards at any frame. Videos that are not are converted first (the app's AEEditModeVideo).
 */
public class EditModeVideo {

    private final Context context;
    private final String videoPath;

    public EditModeVideo(Context context, String videoPath) {
        this.context = context;
        this.videoPath = videoPath;
    }

    /**
     * True when the file has a video stream and all its packets are key frames.
     */
    public static boolean checkEditModeVideo(String videoPath) {
        if (!MediaInfo.checkFile(videoPath)) {
            return false;
        }
        String flags = VideoEditor.runForOutput(Arrays.asList(VideoEditor.FFPROBE, "-v", "error",
                "-select_streams", "v:0", "-show_entries", "packet=flags", "-of", "csv=p=0", videoPath));
        if (flags == null) {
            return false;
        }
        int packets = 0;
        for (String line : flags.split("\n")) {
            String packet = line.trim();
            if (packet.isEmpty()) {
                continue;
            }
            packets++;
            if (packet.indexOf('K') < 0) {
                return false;
            }
        }
        return packets > 0;
    }
}
