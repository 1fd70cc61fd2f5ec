// Stand-in for the LanSong video SDK (not served by Maven), handing the work to ffmpeg: every edit
// runs Debian's ffmpeg as a process (ProcessBuilder). Only the members the app calls; written from
// the app's callers.
package com.lansosdk.videoeditor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Video edits. Each execute method blocks until ffmpeg is done (callers run it on a worker thread)
 * and returns the path of the new file, or null when the edit failed. Progress goes to the
 * listener on the main thread, and every successful run ends with 100.
 */
public class VideoEditor {
    private static final String TAG = "VideoEditor";

    static final String FFMPEG = "ffmpeg";
    static final String FFPROBE = "ffprobe";

    private volatile onVideoEditorProgressListener progressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoEditor() {
    }

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Runs ffmpeg with the given arguments (inputs, filters, output), e.g.
     * {"-i", in, "-vf", "reverse", out}. Returns ffmpeg's exit code: 0 is success.
     */
    public int executeVideoEditor(String[] array) {
        List<String> cmd = new ArrayList<>();
        cmd.add(FFMPEG);
        cmd.addAll(Arrays.asList("-y", "-nostdin", "-hide_banner", "-loglevel", "error",
                "-progress", "pipe:1", "-nostats"));
        cmd.addAll(Arrays.asList(array));
        long durationUs = expectedDurationUs(array);

        Process process;
        try {
            process = new ProcessBuilder(cmd).start();
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg can't be started", e);
            return -1;
        }
        StreamDrainer errors = new StreamDrainer(process.getErrorStream());
        errors.start();
        int lastPercent = -1;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (durationUs <= 0) {
                    continue;
                }
                long timeUs = -1;
                if (line.startsWith("out_time_us=")) {
                    timeUs = parseLong(line.substring("out_time_us=".length()));
                } else if (line.startsWith("out_time_ms=")) {
                    // ffmpeg writes microseconds under this key too.
                    timeUs = parseLong(line.substring("out_time_ms=".length()));
                }
                if (timeUs >= 0) {
                    int percent = (int) Math.min(99, timeUs * 100 / durationUs);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        postProgress(percent);
                    }
                }
            }
            int code = process.waitFor();
            errors.join();
            if (code == 0) {
                postProgress(100);
            } else {
                Log.e(TAG, "ffmpeg " + cmd + " failed (" + code + "): " + errors.text());
            }
            return code;
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg output not readable", e);
            process.destroy();
            return -1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Cuts durationS seconds from startS on, frame exact (the clip is encoded again).
     */
    public String executeCutVideoExact(String srcPath, float startS, float durationS) {
        if (!MediaInfo.checkFile(srcPath) || durationS <= 0) {
            return null;
        }
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".mp4");
        List<String> args = new ArrayList<>(Arrays.asList(
                "-ss", seconds(startS), "-i", srcPath, "-t", seconds(durationS),
                "-map", "0:v:0", "-map", "0:a:0?"));
        args.addAll(videoCodecArgs());
        args.addAll(audioCodecArgs());
        args.add(dstPath);
        return result(executeVideoEditor(args.toArray(new String[0])), dstPath);
    }

    /**
     * Plays the video and its sound backwards.
     */
    public String executeAVReverse(String srcPath) {
        MediaInfo info = new MediaInfo(srcPath);
        if (!info.prepare() || !info.hasVideo()) {
            return null;
        }
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".mp4");
        List<String> args = new ArrayList<>(Arrays.asList("-i", srcPath, "-map", "0:v:0", "-vf", "reverse"));
        if (info.hasAudio()) {
            args.addAll(Arrays.asList("-map", "0:a:0", "-af", "areverse"));
        }
        args.addAll(videoCodecArgs());
        if (info.hasAudio()) {
            args.addAll(audioCodecArgs());
        }
        args.add(dstPath);
        return result(executeVideoEditor(args.toArray(new String[0])), dstPath);
    }

    /**
     * Makes a GIF of the video in two ffmpeg runs (its own 256-colour palette first, then the
     * GIF), each reporting 0 to 100. The size is width x height when both are set, otherwise
     * scalePercent of the video's size; frameRate 0 keeps the video's rate.
     */
    public String executeConvertToGif(String srcPath, int scalePercent, int width, int height, int frameRate) {
        MediaInfo info = new MediaInfo(srcPath);
        if (!info.prepare() || !info.hasVideo()) {
            return null;
        }
        int w = width;
        int h = height;
        if (w <= 0 || h <= 0) {
            float scale = scalePercent > 0 ? scalePercent / 100f : 1f;
            w = Math.max(2, Math.round(info.vWidth * scale / 2) * 2);
            h = Math.max(2, Math.round(info.vHeight * scale / 2) * 2);
        }
        String filter = (frameRate > 0 ? "fps=" + frameRate + "," : "") + "scale=" + w + ":" + h + ":flags=lanczos";
        String palettePath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".png");
        int code = executeVideoEditor(new String[]{"-i", srcPath, "-vf", filter + ",palettegen",
                "-frames:v", "1", "-update", "1", palettePath});
        if (code != 0) {
            LanSongFileUtil.deleteFile(palettePath);
            return null;
        }
        String gifPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".gif");
        code = executeVideoEditor(new String[]{"-i", srcPath, "-i", palettePath,
                "-lavfi", filter + "[x];[x][1:v]paletteuse", "-loop", "0", gifPath});
        LanSongFileUtil.deleteFile(palettePath);
        return result(code, gifPath);
    }

    /**
     * One frame of the video, at positionMs milliseconds, as a PNG.
     */
    public String executeGetOneFrame(String srcPath, float positionMs) {
        if (!MediaInfo.checkFile(srcPath)) {
            return null;
        }
        String dstPath = LanSongFileUtil.createFile(LanSongFileUtil.TMP_DIR, ".png");
        int code = executeVideoEditor(new String[]{"-ss", seconds(Math.max(0, positionMs) / 1000f),
                "-i", srcPath, "-frames:v", "1", "-update", "1", dstPath});
        return result(code, dstPath);
    }

    /** H.264 in yuv420p, which every player reads. */
    static List<String> videoCodecArgs() {
        return Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-crf", "20", "-pix_fmt", "yuv420p");
    }

    static List<String> audioCodecArgs() {
        return Arrays.asList("-c:a", "aac", "-b:a", "128k");
    }

    /** The output path when ffmpeg succeeded and wrote something, otherwise null (and no file). */
    static String result(int code, String dstPath) {
        File file = new File(dstPath);
        if (code == 0 && file.isFile() && file.length() > 0) {
            return dstPath;
        }
        file.delete();
        return null;
    }

    static String seconds(float s) {
        return String.format(java.util.Locale.US, "%.3f", s);
    }

    /**
     * Runs a command and returns what it printed, or null when it failed.
     */
    static String runForOutput(List<String> cmd) {
        try {
            Process process = new ProcessBuilder(cmd).start();
            StreamDrainer errors = new StreamDrainer(process.getErrorStream());
            errors.start();
            StreamDrainer output = new StreamDrainer(process.getInputStream());
            output.run();
            int code = process.waitFor();
            errors.join();
            if (code != 0) {
                Log.e(TAG, cmd + " failed (" + code + "): " + errors.text());
                return null;
            }
            return output.text();
        } catch (IOException e) {
            Log.e(TAG, cmd + " can't be run", e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private void postProgress(final int percent) {
        final onVideoEditorProgressListener listener = progressListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(VideoEditor.this, percent);
                }
            });
        }
    }

    /**
     * The length ffmpeg will write, for the progress: the "-t" value, or else the length of the
     * first input less its "-ss" start.
     */
    private static long expectedDurationUs(String[] args) {
        float start = 0;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-t".equals(args[i])) {
                return (long) (parseFloat(args[i + 1]) * 1000000);
            }
        }
        for (int i = 0; i < args.length - 1; i++) {
            if ("-ss".equals(args[i])) {
                start = parseFloat(args[i + 1]);
            } else if ("-i".equals(args[i])) {
                MediaInfo info = new MediaInfo(args[i + 1]);
                if (info.prepare()) {
                    return (long) (Math.max(0, info.vDuration - start) * 1000000);
                }
                return 0;
            }
        }
        return 0;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads a process stream to its end, so the process never blocks on a full pipe. */
    private static class StreamDrainer extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        StreamDrainer(InputStream in) {
            this.in = in;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[8192];
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    synchronized (bytes) {
                        bytes.write(buffer, 0, read);
                    }
                }
            } catch (IOException ignored) {
            }
        }

        String text() {
            synchronized (bytes) {
                return bytes.toString();
            }
        }
    }
}
