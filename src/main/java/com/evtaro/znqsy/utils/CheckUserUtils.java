/*
 * Reads the device code from its file on every call, with no caching, so a code written later is
 * seen at once. The whole file is read as UTF-8 and surrounding whitespace is trimmed. A missing
 * file or a read error gives an empty string, which haveDeviceCode treats as no code.
 */
package com.evtaro.znqsy.utils;

import android.text.TextUtils;

import com.seldarel.commonlib.utils.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The device code the watermark server gave this device, kept in the file
 * SystemUtil.getDeviceCodePath().
 */
public class CheckUserUtils {

    /**
     * Whether a device code has been stored.
     */
    public static boolean haveDeviceCode() {
        return !TextUtils.isEmpty(getDeviceCode());
    }

    /**
     * The stored device code, or "" when there is none.
     */
    public static String getDeviceCode() {
        File file = new File(SystemUtil.getDeviceCodePath());
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length before reading. The loop keeps reading
            // because one read may return fewer bytes than asked, and it stops early if the file
            // ends sooner, keeping only the bytes read.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // trim drops spaces or a trailing newline, so a file holding the code followed by a
            // newline gives just the code.
            return new String(bytes, 0, read, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
