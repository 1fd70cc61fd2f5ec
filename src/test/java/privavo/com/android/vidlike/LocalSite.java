package privavo.com.android.vidlike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import privavo.com.android.vidlike.common.CommonApiUtils;
import privavo.com.android.vidlike.download.DownloadStatus;
import privavo.com.android.vidlike.greendao.GreenDaoManager;
import privavo.com.android.vidlike.greendao.bean.FileDownloadData;
import privavo.com.android.vidlike.greendao.gen.FileDownloadDataDao;
import privavo.com.android.vidlike.interfacer.IRequest;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.server.DownloaderServer;

/**
 * Test helpers: a local web site (pages and media files, byte ranges honoured, optionally sent
 * slowly), the downloader server stand-in on the port the app's IRequest.BASE_URL points at
 * (started, registered with, called directly), and waits that keep the main looper running.
 */
public class LocalSite {
    private final HttpServer server;
    /**
     * Both maps are keyed by request path and are concurrent because handler threads read them
     * while the test thread adds entries.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    /** Range headers received, for checking that a download resumed. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /** Bytes per 100 ms for media files; 0 sends at full speed. */
    public volatile int throttle;
    /** While set, media files stop after their first part. */
    public volatile boolean hold;

    public LocalSite() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the actual port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A cached thread pool serves each request on its own thread, so a throttled or held
        // response does not block other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void page(String path, String html) {
        files.put(path, html.getBytes(StandardCharsets.UTF_8));
        types.put(path, "text/html; charset=utf-8");
    }

    public byte[] media(String path, int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable: the same size always gives the same
        // content, and the returned array lets tests compare what was downloaded.
        new Random(size).nextBytes(data);
        files.put(path, data);
        types.put(path, "video/mp4");
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] data = files.get(path);
        if (data == null) {
            // An unknown path gets a 404 with a length of -1, meaning no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // Only non-text types count as media, and only media honour Range, throttle and hold;
        // pages are always sent whole.
        boolean media = !types.get(path).startsWith("text/");
        int start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (media && range != null && range.startsWith("bytes=")) {
            ranges.add(range);
            // Only the start of the range is read, so "bytes=1000-" and "bytes=1000-1999" both
            // send from byte 1000 to the end.
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        ex.getResponseHeaders().set("Content-Type", types.get(path));
        if (media) {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        int count = data.length - start;
        if (start > 0) {
            // For a 5000-byte file resumed at 1000, the header is "bytes 1000-4999/5000" and the
            // status is 206.
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            // Content-Length is set by hand because a length of -1 sends the headers with no body.
            ex.sendResponseHeaders(start > 0 ? 206 : 200, -1);
            ex.close();
            return;
        }
        // The remaining byte count is passed as a fixed length, so the body must be exactly count
        // bytes long.
        ex.sendResponseHeaders(start > 0 ? 206 : 200, count);
        try (OutputStream out = ex.getResponseBody()) {
            int pos = start;
            while (pos < data.length) {
                // With throttle 1000 a 5000-byte file goes out in five chunks with four 100 ms
                // pauses, about 0.4 s; with throttle 0 a single chunk carries the rest of the
                // file.
                int n = throttle > 0 && media ? Math.min(throttle, data.length - pos) : data.length - pos;
                out.write(data, pos, n);
                out.flush();
                pos += n;
                // No pause follows the last chunk, so the response ends as soon as all the data is
                // written.
                if (throttle > 0 && media && pos < data.length) {
                    Thread.sleep(100);
                }
                // Checked after each chunk: with a throttle set, the body stalls after its first
                // chunk until hold is cleared.
                while (hold && media) {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (a paused download)
        }
    }

    /**
     * Starts the downloader server stand-in where the app looks for it. The address is the
     * vidlike.server.url setting; it is chosen here when nothing set it yet.
     */
    public static DownloaderServer startDownloaderServer() throws IOException {
        if (System.getProperty("vidlike.server.url") == null) {
            // Opening a socket on port 0 and closing it yields a free port number for the base
            // URL, which ends with a slash.
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty("vidlike.server.url", "http://localhost:" + s.getLocalPort() + "/");
            }
        }
        return DownloaderServer.start(new URL(IRequest.BASE_URL).getPort());
    }

    /** Registers the user as the program's start does, unless a user token is kept already. */
    public static void registerUser() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Registration runs only when no user token is stored; the wait keeps the looper running
        // until userRegister's result has stored the token.
        if (TextUtils.isEmpty(PrefUtil.getString(app, PrefUtil.KEY_USER_TOKEN))) {
            CommonApiUtils.userRegister();
            waitFor(() -> !TextUtils.isEmpty(PrefUtil.getString(app, PrefUtil.KEY_USER_TOKEN)));
        }
    }

    /** POSTs the form to the server and returns the parsed JSON reply. */
    public static JsonObject post(DownloaderServer server, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The "\\A" delimiter makes the whole body a single token; an empty body parses as an
        // empty JSON object.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Gson().fromJson(s.hasNext() ? s.next() : "{}", JsonObject.class);
        }
    }

    /** Registers a user (user/init) directly and returns its "user" object. */
    public static JsonObject register(DownloaderServer server, String deviceId) throws IOException {
        // The reply is expected to hold result.user; the device id goes into the form as given,
        // without URL encoding.
        return post(server, "downloader/user/init", "androidid=" + deviceId).getAsJsonObject("result")
                .getAsJsonObject("user");
    }

    /** Waits until the download table holds the url's row as complete, and returns that row. */
    public static FileDownloadData waitForDownload(String url) throws InterruptedException {
        // A one-element array lets the lambda hand back the row it found.
        FileDownloadData[] found = new FileDownloadData[1];
        waitFor(() -> {
            // Clearing the session drops cached entities, so each check reads the row fresh from
            // the database instead of a stale cached copy.
            GreenDaoManager.getInstance().getSession().clear();
            List<FileDownloadData> list = GreenDaoManager.getInstance().getSession().getFileDownloadDataDao()
                    .queryBuilder().where(FileDownloadDataDao.Properties.DownloadURL.eq(url)).list();
            found[0] = list.isEmpty() ? null : list.get(0);
            // Keeps waiting both while the row is missing and while it exists but is not yet
            // complete.
            return found[0] != null && found[0].getState() == DownloadStatus.STATE_COMPLETE;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 30000);
    }

    /**
     * Runs the main looper until the condition holds; fails after the given time. The condition is
     * read before each run of the looper, so what the app posts after it holds stays queued.
     */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before each round, so a condition that already holds returns at
        // once without running the looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs every task now due on the main looper, and the 20 ms sleep lets
            // background threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time, for answers that are not to come. */
    public static void runLooperFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted during the final sleep before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
