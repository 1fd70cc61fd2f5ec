/*
 * MD5 helpers that hash a string or a file's contents and return lowercase hexadecimal text.
 * getMD5 and Md5 hash the string's bytes in the platform default charset and format them with the
 * same sign-correcting logic, Md5 keeping only the first 8 of the 32 characters; getFileMd5
 * streams the file in 4096-byte blocks and formats with a nibble-based converter. Md5 returns an
 * empty string when MD5 is unavailable, while the other two pass failures to the caller.
 */
package oversea.com.android.app.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import oversea.com.android.app.core.log.LogPool;

public class MD5 {

    private static final String TAG = "MD5";


    /**
     * 得到32位MD5加密字符串
     *
     * @param plainText 原始字符串
     * @return String
     * @throws NoSuchAlgorithmException NoSuchAlgorithmException
     */
    public static String getMD5(String plainText) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(plainText.getBytes());
        byte[] secretBytes = messageDigest.digest(); // MD5的计算结果是一个128位的长整数，用字节表示就是16个字节

        return getString(secretBytes);
    }

    /**
     * 取得前8位的md5校验码
     * @param plainText 原始字符串
     * @return md5十六进制字符串的前8位，失败时返回空字符串
     */
    public static String Md5(String plainText) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(plainText.getBytes());
            byte[] secretBytes = messageDigest.digest();
            StringBuffer md5code = new StringBuffer("");
            //循环每个字符 将计算结果转化为正整数;
            for (int i = 0; i < secretBytes.length; i++) {
                // Java bytes are signed, so e.g. 0xF0 arrives as -16 and adding 256 gives 240,
                // which prints as "f0".
                int digital = secretBytes[i];
                if (digital < 0) {
                    digital += 256;
                }
                // Values below 16 print as one hex digit, so a leading 0 keeps each byte at two
                // characters, e.g. 10 becomes "0a".
                if (digital < 16) {
                    md5code.append("0");
                }
                //将10进制转化为16进制
                md5code.append(Integer.toHexString(digital));
            }

            //只取前8位
            return md5code.toString().substring(0, 8);
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
    }


    /**
     * Same conversion as in Md5: each of the 16 digest bytes becomes two hex digits, giving 32
     * characters.
     */
    private static String getString(byte[] secretBytes) {
        // 上面的secretBytes是128位的长整数，并不能直接使用，而且字符串表示，转换成16进制字符串
        StringBuffer md5code = new StringBuffer();
        for (int i = 0; i < secretBytes.length; i++) {
            int digital = secretBytes[i];

            if (digital < 0) {
                digital = 256 + digital;
            }
            if (digital < 16) {
                md5code.append("0");
            }
            md5code.append(Integer.toHexString(digital));
        }

        return md5code.toString();
    }

    public static String getFileMd5(File file) throws FileNotFoundException {
        InputStream in = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[4096];
            int byteCount;
            in = new FileInputStream(file);
            // read returns -1 at end of file, ending the loop; each pass hashes only the byteCount
            // bytes actually read.
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            return digest == null ? "" : byteArrayToHexString(digest);
        } catch (FileNotFoundException fnfe) {
            // file not found
            throw new FileNotFoundException();
        } catch (Exception e) {
            // Other failures, read errors included, are rethrown unchecked with the file in the
            // message; a missing file is rethrown as a new FileNotFoundException without the
            // original message.
            throw new RuntimeException("Unable to compute MD5 of \"" + file + "\"", e);
        } finally {
            closeInputStream(in);
        }
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuilder result = new StringBuilder();
        for (byte aB : b) {
            // Shifting right then masking with 0x0F yields the high nibble without sign bits, so
            // byte -86 (0xAA) gives "a" then "a".
            result.append(Integer.toHexString((aB >> 4) & 0x0F));
            result.append(Integer.toHexString(aB & 0x0F));
        }
        return result.toString();
    }
    /**
     * Close failures are only logged through LogPool.e, so they stay silent unless DEBUG is set.
     */
    private static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                LogPool.e(TAG, "closeInputStream() e = " + e.toString());
            }
        }
    }
}
