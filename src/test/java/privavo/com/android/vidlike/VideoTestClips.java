/*
 * Helpers for the video tests that shell out to ffmpeg and ffprobe through one run method. That
 * method collects stdout and treats any nonzero exit as an IOException. makeClip writes test
 * clips, grayFrames and diff compare decoded pictures, and probe and frameCount read stream facts.
 * openWithThumbnails registers a clip's duration with the shadow MediaPlayer before opening a trim
 * screen on it, and waits for its thumbnail strip to fill.
 */
package privavo.com.android.vidlike;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static privavo.com.android.vidlike.LocalSite.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper for the video tool tests: makes small clips with ffmpeg, reads their frames back as
 * tiny grey pictures, and opens the trim screens on a clip.
 */
public final class VideoTestClips {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private VideoTestClips() {
    }

    /**
     * A clip of ffmpeg's moving test picture (with a sine tone when withAudio); extraFilter, when
     * not null, is applied to the picture (e.g. a drawbox standing for a watermark).
     */
    public static File makeClip(File dir, String name, int seconds, int width, int height, boolean withAudio,
                                String extraFilter) throws Exception {
        File out = new File(dir, name);
        // testsrc runs at 10 frames per second, so a clip of 3 seconds has 30 frames.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=10"));
        if (withAudio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        }
        if (extraFilter != null) {
            cmd.addAll(Arrays.asList("-vf", extraFilter));
        }
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p"));
        if (withAudio) {
            // -shortest ends the output with the shorter of the picture and tone streams.
            cmd.addAll(Arrays.asList("-c:a", "aac", "-shortest"));
        }
        cmd.add(out.getAbsolutePath());
        run(cmd);
        return out;
    }

    /**
     * Every frame of the video, cropped by crop (an ffmpeg crop filter, or null for the whole
     * picture) and shrunk to 32 x 12 grey pixels.
     */
    public static List<byte[]> grayFrames(File video, String crop) throws Exception {
        // The crop goes before the scale so that it works in the clip's own pixels. After scaling,
        // each gray frame is 32 × 12 = 384 bytes, one byte per pixel.
        String filter = (crop == null ? "" : crop + ",") + "scale=32:12,format=gray";
        byte[] all = run(Arrays.asList("ffmpeg", "-v", "error", "-i", video.getAbsolutePath(), "-vf", filter,
                "-f", "rawvideo", "-"));
        List<byte[]> frames = new ArrayList<>();
        // The raw stream is cut into 384-byte frames, and a trailing partial frame is dropped.
        for (int i = 0; i + 384 <= all.length; i += 384) {
            frames.add(Arrays.copyOfRange(all, i, i + 384));
        }
        return frames;
    }

    /** Mean absolute difference of two grey pictures (0 = same, 255 = opposite). */
    public static double diff(byte[] a, byte[] b) {
        // Both pictures must be the same size, otherwise the assertion fails the test.
        assertEquals(a.length, b.length);
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // The & 0xff reads each byte as 0 to 255, so byte -1 (255) against 0 adds 255 rather
            // than 1.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // The sum is divided by the pixel count, e.g. 384 pixels that each differ by 10 give 10.0.
        return sum / (double) a.length;
    }

    /** ffprobe's value of one stream entry (e.g. "codec_name") of the first stream of a type. */
    public static String probe(File file, String streamType, String entry) throws Exception {
        // -select_streams takes a type and index such as "v:0" or "a:0", and csv=p=0 prints only
        // the value, which is then trimmed of its newline.
        return new String(run(Arrays.asList("ffprobe", "-v", "error", "-select_streams", streamType + ":0",
                "-show_entries", "stream=" + entry, "-of", "csv=p=0", file.getAbsolutePath()))).trim();
    }

    /** The number of frames of the first video stream (decoded). */
    public static int frameCount(File file) throws Exception {
        // -count_frames decodes the whole stream to fill nb_read_frames. parseInt throws if the
        // output is not a number.
        return Integer.parseInt(new String(run(Arrays.asList("ffprobe", "-v", "error", "-count_frames",
                "-select_streams", "v:0", "-show_entries", "stream=nb_read_frames", "-of", "csv=p=0",
                file.getAbsolutePath()))).trim());
    }

    /** Opens the trim screen on the clip and waits until its thumbnail strip is made. */
    public static <T extends Activity> T openWithThumbnails(Class<T> screen, File clip, int durationMs)
            throws Exception {
        // The shadow MediaPlayer reports this duration for the clip's path, with no preparation
        // delay. It must be registered before the screen opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("filePath", clip.getAbsolutePath());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup strip = activity.findViewById(R.id.view_thumbnail_layout);
        // The wait fails unless all 15 thumbnails appear within 120000 ms, since making them can
        // take a while.
        waitFor(() -> strip.getChildCount() == 15, 120000);
        // The range scale is set 300 ms after the set-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    private static byte[] run(List<String> cmd) throws IOException, InterruptedException {
        // ffmpeg's errors go straight to the test output. All of stdout is read before waitFor, so
        // a full pipe cannot stall the process.
        Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        int code = process.waitFor();
        // A nonzero exit becomes an IOException naming the whole command.
        if (code != 0) {
            throw new IOException(cmd + " failed with " + code);
        }
        return out.toByteArray();
    }
}
