/*
 * Signs a parameter map with HmacSHA256 and hex-encodes bytes; the same hex encoder is also used
 * by MD5.
 */
package com.zenbevio.ddzjdb.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    /** The flash-login service's signature: parameters sorted by name, name+value joined, HmacSHA256 with appKey, hex. */
    public static String getSign(Map<String, String> params, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeMap orders the entries by name, e.g. {b=2, a=1} gives "a1b2", so the order of the
        // map passed in never matters.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(entry.getKey()).append(entry.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps a signed byte to 0-255 before %02x, e.g. -1 gives "ff" and 10 gives
            // "0a".
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
