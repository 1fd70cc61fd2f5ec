package privavo.com.android.vidlike.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import privavo.com.android.vidlike.LocalSite;
import privavo.server.DownloaderServer;

/**
 * Test helper: the program's server stand-in (started through LocalSite on the port the app's
 * IRequest.BASE_URL names), direct calls to it, and a wait that keeps the main looper running.
 */
final class ServerStandIn {

    private ServerStandIn() {
    }

    static DownloaderServer start() throws Exception {
        return LocalSite.startDownloaderServer();
    }

    /** POSTs the form to the server and returns the parsed JSON reply. */
    static JsonObject post(DownloaderServer server, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new Gson().fromJson(s.hasNext() ? s.next() : "{}", JsonObject.class);
        }
    }

    /** Registers a user (user/init) and returns its "user" object. */
    static JsonObject register(DownloaderServer server, String deviceId) throws Exception {
        return post(server, "downloader/user/init", "androidid=" + deviceId).getAsJsonObject("result")
                .getAsJsonObject("user");
    }

    /** Runs the main looper until the condition holds or 10 seconds pass. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return waitFor(condition, 10000);
    }

    /** Runs the main looper until the condition holds or the given time passes. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
