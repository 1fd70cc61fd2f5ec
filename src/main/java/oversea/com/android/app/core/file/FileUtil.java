/*
 * One shared logger that appends text to a file per day, writing under a lock so calls from
 * several threads do not mix.
 */
package oversea.com.android.app.core.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oversea.com.android.app.core.util.Constant;

/**
 * Appends log lines to one file per day in {@link Constant#LOG_DIR}.
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    private FileUtil() {
    }

    /**
     * A log that cannot be written (no storage, no permission) is dropped.
     */
    public synchronized void writeLog(String content) {
        File dir = new File(Constant.LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The date in year-month-day form picks the file, so each calendar day gets its own
        // log_<day>.txt; Locale.US keeps the digits ASCII whatever the device language.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(dir, "log_" + day + ".txt");
        // The file is opened in append mode and closed by the try. The content is written as UTF-8
        // exactly as given, with no line end added.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            // dropped, see above
        }
    }
}
