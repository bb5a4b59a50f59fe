/*
 * Null-tolerant string helpers: emptiness and equality tests, trimming and URL encoding that turn
 * null into "", and byte counts formatted for display. Methods with two names are the same call.
 */
package com.bytedance.common.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equal(a, b);
    }

    /** The string without surrounding blanks; null gives "". */
    public static String trimString(String s) {
        return s == null ? "" : s.trim();
    }

    /** UTF-8 form encoding of s; null gives "". */
    public static String encodeUrl(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Form encoding, so a space becomes "+" and "a&b" becomes "a%26b".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A byte count for display: "512B", "1.5KB", "2.0MB", "1.2GB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            // Locale.US keeps a dot as the decimal separator; 1536 gives 1536 / 1024.0 = 1.5, so
            // "1.5KB". Negative sizes take the first branch, as in "-5B".
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }
}
