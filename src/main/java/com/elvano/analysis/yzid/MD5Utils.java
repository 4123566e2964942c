/*
 * Turns a string into the MD5 digest of its UTF-8 bytes, written as lowercase hex.
 */
package com.elvano.analysis.yzid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    /**
     * 32 位小写 MD5
     */
    public static String md5Decode32(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking to 0..255 with %02x gives exactly two digits per byte, e.g. 10 becomes
                // 0a, so the 16-byte digest yields 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null content, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
