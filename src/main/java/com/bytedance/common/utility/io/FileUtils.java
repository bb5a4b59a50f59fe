/*
 * Tells an image file's format by reading up to its first 12 bytes and comparing them with the
 * leading signatures of GIF, PNG, JPEG and WebP. A null path, an unreadable file or bytes matching
 * none of these give UNKNOWN.
 */
package com.bytedance.common.utility.io;

import java.io.FileInputStream;
import java.io.InputStream;

/** File helpers. */
public class FileUtils {

    public enum ImageType {
        JPG, PNG, GIF, WEBP, UNKNOWN
    }

    /** The image format of a file, told by its first bytes. */
    public static ImageType getImageType(String path) {
        if (path == null) {
            return ImageType.UNKNOWN;
        }
        byte[] head = new byte[12];
        int n = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int r;
            // read may return fewer bytes than asked for, so it loops until 12 bytes are in or the
            // file ends. n counts the bytes actually read, and each check below needs enough of
            // them.
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
            }
        } catch (Exception e) {
            return ImageType.UNKNOWN;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        // Masking with 0xff compares unsigned values, since Java bytes are signed.
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return ImageType.JPG;
        }
        // Only bytes 0-3 and 8-11 are compared; bytes 4-7 may hold anything.
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return ImageType.WEBP;
        }
        return ImageType.UNKNOWN;
    }
}
