/*
 * Builds a form-encoded query string from name/value pairs. format joins the pairs with '&' and
 * runs each name and value through URLEncoder in the given charset, falling back to ISO-8859-1.
 */
package com.ss.android.http.legacy.util.encoding;

import com.ss.android.http.legacy.message.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlEncodingUtils {
    /**
     * "a=1&b=x+y" form encoding of the pairs in the charset; a null value gives "name=".
     */
    public static String format(List<NameValuePair> parameters, String charset) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : parameters) {
            // The separator goes before every pair but the first, so no '&' leads or trails; even
            // an empty first name leaves "=" in the builder, so the next pair still gets its '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(pair.getName(), charset)).append('=');
            if (pair.getValue() != null) {
                sb.append(encode(pair.getValue(), charset));
            }
        }
        return sb.toString();
    }

    private static String encode(String content, String charset) {
        try {
            // A null charset means ISO-8859-1; an unknown charset name becomes an unchecked
            // IllegalArgumentException, so format declares no checked exception.
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
