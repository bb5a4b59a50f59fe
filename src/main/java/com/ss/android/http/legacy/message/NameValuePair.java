/*
 * Holds an immutable request parameter; toString prints "name=value", or only the name when the
 * value is null, while UrlEncodingUtils.format writes "name=" for that case.
 */
package com.ss.android.http.legacy.message;

/**
 * A request parameter: a name and its (unencoded) value.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value == null ? name : name + "=" + value;
    }
}
