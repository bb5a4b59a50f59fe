/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and file contents and renders them as
 * lower-case hex through toHexString. Null input, an unreadable file or any exception yields null
 * instead of throwing; digest is the same call as md5Hex(String).
 */
package com.bytedance.common.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests as lower-case hex strings. */
public class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex of len bytes from offset. */
    public static String toHexString(byte[] bytes, int offset, int len) {
        // Rejects a range that runs past the array; a len of 0 gives an empty string.
        if (bytes == null || offset < 0 || len < 0 || offset + len > bytes.length) {
            return null;
        }
        char[] out = new char[len * 2];
        for (int i = 0; i < len; i++) {
            // Masking gives 0..255, and the high nibble is written first, so byte 0x3F becomes
            // "3f".
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }

    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return toHexString(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 of the UTF-8 bytes of s. */
    public static String md5Hex(String s) {
        if (s == null) {
            return null;
        }
        try {
            return md5Hex(s.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String digest(String s) {
        return md5Hex(s);
    }

    /** MD5 of a file's content, or null when it cannot be read. */
    public static String md5File(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read returns -1, so an empty file gives the digest of no
            // bytes.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            byte[] digest = md.digest();
            return toHexString(digest, 0, digest.length);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
