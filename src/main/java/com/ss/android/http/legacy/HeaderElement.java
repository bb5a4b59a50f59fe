/*
 * Parses header values into elements with name, value and parameters. parseElements splits at
 * commas with split, splits each piece at semicolons, and turns each part into a name and value
 * with nameValue. Quoted sections are never split.
 */
package com.ss.android.http.legacy;

import java.util.ArrayList;
import java.util.List;

/**
 * One comma-separated element of a header value: "name[=value]" followed by ";"-separated
 * parameters. "text/html; charset=UTF-8" is the element text/html with the parameter charset.
 */
public class HeaderElement {
    private final String name;
    private final String value;
    private final HeaderParameter[] parameters;

    public HeaderElement(String name, String value, HeaderParameter[] parameters) {
        this.name = name;
        this.value = value;
        // A null array is replaced by an empty one, so getParameters never returns null.
        this.parameters = parameters != null ? parameters : new HeaderParameter[0];
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public HeaderParameter[] getParameters() {
        // Returns the held array itself, so changes made by the caller are seen here.
        return parameters;
    }

    /**
     * Splits a header value at commas and semicolons outside double quotes; quotes around values
     * are dropped and empty elements skipped.
     */
    public static HeaderElement[] parseElements(String value) {
        // Example: "text/html; charset=\"UTF-8\", gzip" gives text/html (null value, parameter
        // charset=UTF-8), then gzip.
        List<HeaderElement> elements = new ArrayList<HeaderElement>();
        if (value == null) {
            return new HeaderElement[0];
        }
        for (String elementText : split(value, ',')) {
            List<String> parts = split(elementText, ';');
            // split always returns at least one part, so get(0) is safe even for an empty element.
            String[] first = nameValue(parts.get(0));
            // Empty elements are skipped, so "a,,b" gives two elements.
            if (first[0].length() == 0) {
                continue;
            }
            List<HeaderParameter> params = new ArrayList<HeaderParameter>();
            for (int i = 1; i < parts.size(); i++) {
                String[] p = nameValue(parts.get(i));
                // Parameters with an empty name are dropped, as in "a; ;b=1", which keeps only b.
                if (p[0].length() > 0) {
                    params.add(new HeaderParameter(p[0], p[1]));
                }
            }
            elements.add(new HeaderElement(first[0], first[1], params.toArray(new HeaderParameter[0])));
        }
        return elements.toArray(new HeaderElement[0]);
    }

    private static List<String> split(String s, char separator) {
        List<String> parts = new ArrayList<String>();
        boolean quoted = false;
        int start = 0;
        // Each double quote toggles the quoted state, so a separator between quotes stays in the
        // part.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, even when it is empty.
        parts.add(s.substring(start));
        return parts;
    }

    private static String[] nameValue(String s) {
        int eq = s.indexOf('=');
        String name = (eq < 0 ? s : s.substring(0, eq)).trim();
        String value = null;
        // With no '=' the value stays null; "charset=" gives an empty value instead.
        if (eq >= 0) {
            value = s.substring(eq + 1).trim();
            // Only a value both starting and ending with a quote loses them; "\"UTF-8\"" gives
            // UTF-8.
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
        }
        return new String[]{name, value};
    }
}
