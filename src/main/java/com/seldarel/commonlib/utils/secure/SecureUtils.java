/*
 * MD5 delegates to the library's MD5.getMD5 and turns its checked NoSuchAlgorithmException into an
 * unchecked IllegalStateException, so callers need no try block.
 */
package com.seldarel.commonlib.utils.secure;

import java.security.NoSuchAlgorithmException;

import oversea.com.android.app.core.util.MD5;

/**
 * Hashing helpers.
 */
public class SecureUtils {

    /**
     * MD5 of the text as 32 lowercase hex digits.
     */
    public static String MD5(String text) {
        try {
            return MD5.getMD5(text);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
