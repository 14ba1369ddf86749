/*
 * Decodes a hex string into bytes and AES-decrypts them into UTF-8 text.
 */
package com.zenbevio.ddzjdb.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /** Decrypts hex cipher text with AES/CBC/PKCS5Padding; key and iv are 16-character texts. */
    public static String decrypt(String hexCipher, String key, String iv) throws Exception {
        byte[] data = new byte[hexCipher.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair of hex digits makes one byte, e.g. "0aff" gives 10 and -1; an odd trailing
            // digit is dropped.
            data[i] = (byte) Integer.parseInt(hexCipher.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A 16-byte key selects AES-128; the iv must also be 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
