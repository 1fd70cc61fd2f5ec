/*
 * Stand-in for the M3U8 downloader library (com.hdl.m3u8), not served by Maven: downloads an HLS
 * playlist for real. It fetches the playlist (following a master playlist to its highest bandwidth
 * variant), downloads every segment into a folder beside the target file (segments already there
 * are kept, so a stopped task resumes), decrypts AES-128 segments, and joins the segments in order
 * into the target file.
 */
package com.hdl.m3u8;

import com.hdl.m3u8.bean.OnDownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class M3U8DownloadTask {
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final String taskId;
    private String saveFilePath;
    private volatile Run current;

    /**
     * State of one download() call, so a stopped run cannot be revived by a later one.
     */
    private static class Run {
        volatile boolean running = true;
        volatile HttpURLConnection connection;
        Thread thread;
    }

    public M3U8DownloadTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /**
     * Starts the download on its own thread; a download already running for this task is stopped
     * first.
     */
    public synchronized void download(final String url, final OnDownloadListener listener) {
        stop();
        final Run run = new Run();
        final String target = saveFilePath;
        run.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onStart();
                    doDownload(run, url, target, listener);
                    if (run.running) {
                        run.running = false;
                        listener.onSuccess();
                    }
                } catch (Throwable e) {
                    // A stop() cancels the running request; that is not an error.
                    if (run.running) {
                        run.running = false;
                        listener.onError(e);
                    }
                }
            }
        }, "m3u8-" + taskId);
        current = run;
        run.thread.start();
    }

    public synchronized void stop() {
        Run run = current;
        current = null;
        if (run == null) {
            return;
        }
        run.running = false;
        HttpURLConnection c = run.connection;
        if (c != null) {
            c.disconnect();
        }
        run.thread.interrupt();
    }

    private static class Segment {
        String url;
        String keyUrl;
        byte[] iv;
    }

    private void doDownload(Run run, String url, String target, OnDownloadListener listener) throws IOException {
        if (target == null) {
            throw new IOException("no save file path");
        }
        List<Segment> segments = readPlaylist(run, url);
        if (segments.isEmpty()) {
            throw new IOException("playlist has no segments: " + url);
        }
        File targetFile = new File(target);
        File parent = targetFile.getAbsoluteFile().getParentFile();
        File tsDir = new File(parent, "." + targetFile.getName() + ".ts");
        if (!tsDir.exists() && !tsDir.mkdirs()) {
            throw new IOException("cannot create " + tsDir);
        }
        long total = 0;
        byte[] lastKey = null;
        String lastKeyUrl = null;
        for (int i = 0; i < segments.size(); i++) {
            checkRunning(run);
            Segment seg = segments.get(i);
            File ts = new File(tsDir, i + ".ts");
            if (!ts.exists() || ts.length() == 0) {
                byte[] data = fetch(run, seg.url, total, listener);
                if (seg.keyUrl != null) {
                    if (!seg.keyUrl.equals(lastKeyUrl)) {
                        lastKey = fetch(run, seg.keyUrl, -1, null);
                        lastKeyUrl = seg.keyUrl;
                    }
                    data = decrypt(data, lastKey, seg.iv != null ? seg.iv : sequenceIv(i));
                }
                File part = new File(tsDir, i + ".part");
                try (OutputStream out = new FileOutputStream(part)) {
                    out.write(data);
                }
                if (!part.renameTo(ts)) {
                    throw new IOException("cannot write " + ts);
                }
            }
            total += ts.length();
            listener.onProgress(total);
            listener.onDownloading(total, segments.size(), i + 1);
        }
        checkRunning(run);
        File joined = new File(parent, targetFile.getName() + ".join");
        try (OutputStream out = new FileOutputStream(joined)) {
            byte[] buf = new byte[64 * 1024];
            for (int i = 0; i < segments.size(); i++) {
                try (InputStream in = new FileInputStream(new File(tsDir, i + ".ts"))) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        if (!joined.renameTo(targetFile)) {
            throw new IOException("cannot write " + targetFile);
        }
        File[] parts = tsDir.listFiles();
        if (parts != null) {
            for (File f : parts) {
                f.delete();
            }
        }
        tsDir.delete();
    }

    private static void checkRunning(Run run) throws IOException {
        if (!run.running || Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("stopped");
        }
    }

    /**
     * Reads a media playlist; a master playlist is followed to the variant with the highest
     * BANDWIDTH.
     */
    private List<Segment> readPlaylist(Run run, String url) throws IOException {
        String text = new String(fetch(run, url, -1, null), StandardCharsets.UTF_8);
        if (!text.trim().startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + url);
        }
        String[] lines = text.split("\\r?\\n");
        String bestVariant = null;
        long bestBandwidth = -1;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                long bandwidth = 0;
                String bw = attribute(line, "BANDWIDTH");
                if (bw != null) {
                    try {
                        bandwidth = Long.parseLong(bw);
                    } catch (NumberFormatException ignored) {
                    }
                }
                for (int j = i + 1; j < lines.length; j++) {
                    String uri = lines[j].trim();
                    if (uri.isEmpty() || uri.startsWith("#")) {
                        continue;
                    }
                    if (bandwidth > bestBandwidth) {
                        bestBandwidth = bandwidth;
                        bestVariant = resolve(url, uri);
                    }
                    break;
                }
            }
        }
        if (bestVariant != null) {
            return readPlaylist(run, bestVariant);
        }
        List<Segment> segments = new ArrayList<>();
        String keyUrl = null;
        byte[] iv = null;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-KEY")) {
                String method = attribute(line, "METHOD");
                if (method == null || "NONE".equals(method)) {
                    keyUrl = null;
                    iv = null;
                } else if ("AES-128".equals(method)) {
                    keyUrl = resolve(url, attribute(line, "URI"));
                    String ivText = attribute(line, "IV");
                    iv = ivText == null ? null : hex(ivText);
                } else {
                    throw new IOException("unsupported encryption " + method);
                }
            } else if (!line.startsWith("#")) {
                Segment seg = new Segment();
                seg.url = resolve(url, line);
                seg.keyUrl = keyUrl;
                seg.iv = iv;
                segments.add(seg);
            }
        }
        return segments;
    }

    private static String attribute(String line, String name) {
        int colon = line.indexOf(':');
        Matcher m = ATTR.matcher(colon < 0 ? line : line.substring(colon + 1));
        while (m.find()) {
            if (m.group(1).equals(name)) {
                String v = m.group(2);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static String resolve(String base, String uri) throws IOException {
        if (uri == null) {
            throw new IOException("missing uri in playlist");
        }
        return new URL(new URL(base), uri).toString();
    }

    private static byte[] hex(String text) {
        String h = text.startsWith("0x") || text.startsWith("0X") ? text.substring(2) : text;
        if (h.length() % 2 == 1) {
            h = "0" + h;
        }
        byte[] out = new byte[16];
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        System.arraycopy(b, Math.max(0, b.length - 16), out, Math.max(0, 16 - b.length), Math.min(16, b.length));
        return out;
    }

    private static byte[] sequenceIv(int index) {
        byte[] iv = new byte[16];
        for (int i = 0; i < 4; i++) {
            iv[15 - i] = (byte) (index >>> (8 * i));
        }
        return iv;
    }

    private static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException("segment decryption failed", e);
        }
    }

    /**
     * Reads the whole body of url; with a listener, reports done + bytes read so far.
     */
    private static byte[] fetch(Run run, String url, long done, OnDownloadListener listener) throws IOException {
        checkRunning(run);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        run.connection = conn;
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[16 * 1024];
                int n;
                long lastReport = 0;
                while ((n = in.read(buf)) != -1) {
                    checkRunning(run);
                    out.write(buf, 0, n);
                    if (listener != null && out.size() - lastReport >= 64 * 1024) {
                        lastReport = out.size();
                        listener.onProgress(done + lastReport);
                    }
                }
            }
            return out.toByteArray();
        } finally {
            run.connection = null;
            conn.disconnect();
        }
    }
}
