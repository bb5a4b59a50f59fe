/*
 * Builds a token from the current Unix time in seconds, written in hex, by interleaving its first
 * five digits with the first five characters of that string's MD5 hex digest.
 */
package com.bytedance.article.common.log;

import com.bytedance.common.utility.DigestUtils;

public abstract class TokenGenerator {

    public static String generateToken() {

        String result;
        String time = Long.toHexString(System.currentTimeMillis() / 1000);

        // A time that is not eight hex digits gets a fixed 15-character string; otherwise the
        // result is also 15 characters: ten interleaved, the last three time digits, then "q1".
        if (time.length() != 8) {
            result = "7e0ac8874bb0985";

        } else {

            String md5str = DigestUtils.md5Hex(time);
            StringBuilder strBun = new StringBuilder();

            // interleave the first five characters of the time and its digest
            for (int i = 0; i < 5; i++) {

                strBun.append(time.charAt(i));
                strBun.append(md5str.charAt(i));
            }
            strBun.append(time.substring(5)).append("q1");
            result = strBun.toString();
        }
        return result;
    }
}
