package com.bytedance.common.utility;

import java.nio.charset.StandardCharsets;

/** Text from bytes. */
public class ByteStringUtils {

    /** len bytes from offset read as UTF-8 text. */
    public static String bytesToString(byte[] bytes, int offset, int len) {
        if (bytes == null) {
            return null;
        }
        return new String(bytes, offset, len, StandardCharsets.UTF_8);
    }
}
