/*
 * Loads a JSON file into an object with Gson. fromJson2File reads the file's bytes, decodes them
 * as GBK text and parses the text into the requested type. Each failure along the way, such as a
 * missing file, a read error, an unknown charset, empty text or bad JSON, ends in a null result
 * rather than an exception.
 */
package privavo.com.android.vidlike.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class GsonUtil {

    public static Gson gson = new Gson();

    public static <T> T fromJson2File(String jsonPath,Type type) {
        String json = GsonUtil.readFile2String(new File(jsonPath),"GBK");
        // The full file content goes to the debug log before parsing.
        Logger.d(String.format("jsonPath(%s)---json(%s)", jsonPath,json));

        if(TextUtils.isEmpty(json))
            return null;
        T obj = null;
        try{
            // Parse errors are caught and printed, leaving obj null. A file whose text is the JSON
            // literal null also yields null.
            obj = gson.fromJson(json, type);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static String readFile2String(
            final File file,
            final String charsetName)
    {
        byte[] bytes = readFile2BytesByStream(file);
        if (bytes == null) return null;
        // A null, empty or all-whitespace charset falls back to the platform default. An
        // unsupported name returns "", which fromJson2File then treats as empty.
        if (isSpace(charsetName)) {
            return new String(bytes);
        } else {
            try {
                return new String(bytes, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static byte[] readFile2BytesByStream(final File file){
        if (!FileUtils.isFileExists(file)) return null;
        try {
            return is2Bytes(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
    private static byte[] is2Bytes(InputStream is) {
        if (is == null) return null;
        byte[] result = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // Reads in 8 KB chunks. If a read throws, result stays null, and both streams are
            // still closed in finally.
            byte[] b = new byte[8192];
            int len;
            while ((len = is.read(b, 0, b.length)) != -1) {
                os.write(b, 0, len);
            }
            result = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        // For an empty string the loop runs zero times, so it counts as blank.
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
