/*
 * Turns a source video into a new edit-mode file using the SDK's DrawPad on a background thread.
 * Progress reports are forwarded to the listener as DrawPad sends them, and the result is
 * delivered once through onConvertCompleted on the main thread. On failure the partial output is
 * deleted and null is delivered.
 */
package privavo.com.android.vidlike.utils.aeUtils;

import android.content.Context;

import java.io.File;

import privavo.com.android.vidlike.utils.Logger;
import privavo.com.android.vidlike.utils.ThreadManager;

import com.lansosdk.box.DrawPad;
import com.lansosdk.videoeditor.LanSongFileUtil;

/**
 * Converts a video into the editor's edit mode (every frame a key frame), which cutting and
 * reversing need. The conversion runs on a worker thread; progress and the converted file's path
 * come back on the main thread (the path is null if the conversion fails). The converted file is a
 * new file in the editor's temp folder.
 */
public class AEEditModeVideo {

    /**
     * onConvertCompleted is called exactly once for each start(), with the output path or null.
     */
    public interface OnConvertToEditModeListener {
        void onConvertCompleted(String path);

        void onProgress(DrawPad v, long currentTimeUs);
    }

    private final String sourcePath;
    private final OnConvertToEditModeListener listener;

    public AEEditModeVideo(Context context, String sourcePath, OnConvertToEditModeListener listener) {
        this.sourcePath = sourcePath;
        this.listener = listener;
    }

    public void start() {
        // Each call gets a fresh file, so repeated start() calls never overwrite earlier outputs.
        final String outputPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".mp4");
        final DrawPad drawPad = new DrawPad(sourcePath, outputPath);
        // The progress listener is attached before the pad starts, so no early report is missed; a
        // null listener simply drops the reports.
        drawPad.setDrawPadProgressListener(new DrawPad.onDrawPadProgressListener() {
            @Override
            public void onProgress(DrawPad v, long currentTimeUs) {
                if (listener != null) {
                    listener.onProgress(v, currentTimeUs);
                }
            }
        });
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // Success is reported as soon as startDrawPad returns true.
                if (!drawPad.startDrawPad()) {
                    Logger.e("edit mode conversion failed: " + sourcePath);
                    // Removes the empty or partial output so failed runs leave no stray temp
                    // files.
                    new File(outputPath).delete();
                    ThreadManager.executeOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onConvertCompleted(null);
                            }
                        }
                    });
                    // Stops here so a failed run never also reports success.
                    return;
                }
                ThreadManager.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConvertCompleted(outputPath);
                        }
                    }
                });
            }
        });
    }
}
