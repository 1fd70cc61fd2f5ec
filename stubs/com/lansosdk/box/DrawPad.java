// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg. The app meets
// a DrawPad only as the pad whose progress its AEEditModeVideo reports; here a pad draws every frame
// of one video into a new file, each frame a key frame (the SDK's "edit mode"), with Debian's ffmpeg
// run as a process. Not one of the in-tree com.lansosdk.box sources (those stay out of the build).
package com.lansosdk.box;

import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

/**
 * Draws srcPath into dstPath (H.264 with every frame a key frame, AAC sound).
 */
public class DrawPad {

    public interface onDrawPadProgressListener {
        /** currentTimeUs: position of the drawn frames, in microseconds; called on the main thread. */
        void onProgress(DrawPad v, long currentTimeUs);
    }

    private final String srcPath;
    private final String dstPath;
    private volatile onDrawPadProgressListener progressListener;

    public DrawPad(String srcPath, String dstPath) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    public void setDrawPadProgressListener(onDrawPadProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Draws the whole video; blocks until done. Returns false when it failed.
     */
    public boolean startDrawPad() {
        MediaInfo info = new MediaInfo(srcPath);
        if (!info.prepare()) {
            return false;
        }
        final long durationUs = (long) (info.vDuration * 1000000);
        VideoEditor editor = new VideoEditor();
        editor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                onDrawPadProgressListener listener = progressListener;
                if (listener != null) {
                    listener.onProgress(DrawPad.this, durationUs * percent / 100);
                }
            }
        });
        int code = editor.executeVideoEditor(new String[]{"-i", srcPath, "-map", "0:v:0", "-map", "0:a:0?",
                "-c:v", "libx264", "-preset", "veryfast", "-crf", "23", "-pix_fmt", "yuv420p",
                "-g", "1", "-keyint_min", "1", "-c:a", "aac", "-b:a", "128k", dstPath});
        java.io.File out = new java.io.File(dstPath);
        if (code != 0 || out.length() == 0) {
            out.delete();
            return false;
        }
        return true;
    }
}
