/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 hex digits through SignUtils.hex.
 */
package com.zenbevio.ddzjdb.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String getMD5Code(String text) {
        try {
            return SignUtils.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected, and the
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
