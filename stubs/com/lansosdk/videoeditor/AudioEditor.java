// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: the audio
// edits the app calls, run by Debian's ffmpeg as a process. Written from the app's callers.
package com.lansosdk.videoeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio edits. Like VideoEditor, each execute method blocks and returns the new file's path, or
 * null on failure; progress comes on the main thread.
 */
public class AudioEditor {

    public interface onAudioEditorProgressListener {
        void onProgress(AudioEditor v, int percent);
    }

    private volatile onAudioEditorProgressListener progressListener;

    public AudioEditor() {
    }

    public void setOnAudioEditorProgressListener(onAudioEditorProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * A copy of the video whose sound is the given audio file instead of its own. The video is
     * kept as it is; the audio is repeated when it is shorter than the video and cut where the
     * video ends.
     */
    public String executeVideoReplaceAudio(String videoPath, String audioPath) {
        if (!MediaInfo.checkFile(videoPath) || !MediaInfo.checkFile(audioPath)) {
            return null;
        }
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".mp4");
        List<String> args = new ArrayList<>(Arrays.asList("-i", videoPath, "-stream_loop", "-1", "-i", audioPath,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy"));
        args.addAll(VideoEditor.audioCodecArgs());
        args.addAll(Arrays.asList("-shortest", dstPath));

        VideoEditor editor = new VideoEditor();
        editor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                onAudioEditorProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(AudioEditor.this, percent);
                }
            }
        });
        return VideoEditor.result(editor.executeVideoEditor(args.toArray(new String[0])), dstPath);
    }
}
