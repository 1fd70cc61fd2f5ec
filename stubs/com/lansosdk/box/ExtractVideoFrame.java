// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: takes frames out
// of a video (for the thumbnail strips) with Debian's ffmpeg run as a process. Written from the app's
// callers; not one of the in-tree com.lansosdk.box sources (those stay out of the build).
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Takes a number of frames spread evenly over the video, on a worker thread. Each frame goes to the
 * progress listener and the end to the completed listener, both on the main thread. After stop()
 * no more callbacks come.
 */
public class ExtractVideoFrame {

    private final Context context;
    private final String videoPath;
    private int bitmapWidth;
    private int bitmapHeight;
    private int frameCount;
    private onExtractVideoFrameCompletedListener completedListener;
    private onExtractVideoFrameProgressListener progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private Thread worker;

    public ExtractVideoFrame(Context context, String videoPath) {
        this.context = context;
        this.videoPath = videoPath;
    }

    /** Size of the bitmaps; by default the video's own size. */
    public void setBitmapWH(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    /** How many frames to take; by default one per second of video. */
    public void setExtractSomeFrame(int count) {
        this.frameCount = count;
    }

    public void setOnExtractCompletedListener(onExtractVideoFrameCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setOnExtractProgressListener(onExtractVideoFrameProgressListener listener) {
        this.progressListener = listener;
    }

    public void start() {
        if (worker != null) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                extract();
            }
        }, "ExtractVideoFrame");
        worker.start();
    }

    public void stop() {
        stopped = true;
    }

    private static Bitmap decode(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void extract() {
        MediaInfo info = new MediaInfo(videoPath);
        if (info.prepare() && info.getWidth() > 0) {
            int count = frameCount > 0 ? frameCount : Math.max(1, (int) info.vDuration);
            VideoEditor editor = new VideoEditor();
            for (int i = 0; i < count && !stopped; i++) {
                final long ptsUs = (long) (info.vDuration * 1000000L * i / count);
                String framePath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".png");
                String[] args;
                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    args = new String[]{"-ss", String.format(java.util.Locale.US, "%.6f", ptsUs / 1000000.0), "-i", videoPath,
                            "-frames:v", "1", "-vf", "scale=" + bitmapWidth + ":" + bitmapHeight,
                            "-update", "1", framePath};
                } else {
                    args = new String[]{"-ss", String.format(java.util.Locale.US, "%.6f", ptsUs / 1000000.0), "-i", videoPath,
                            "-frames:v", "1", "-update", "1", framePath};
                }
                Bitmap bitmap = null;
                if (editor.executeVideoEditor(args) == 0) {
                    bitmap = decode(framePath);
                }
                LanSongFileUtil.deleteFile(framePath);
                if (bitmap != null) {
                    final Bitmap frame = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!stopped && progressListener != null) {
                                progressListener.onExtractBitmap(frame, ptsUs);
                            }
                        }
                    });
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && completedListener != null) {
                    completedListener.onCompleted(ExtractVideoFrame.this);
                }
            }
        });
    }
}
