package com.ss.android.http.legacy;

/**
 * A "name=value" parameter of a header element, such as charset=UTF-8.
 */
public class HeaderParameter {
    private final String name;
    private final String value;

    public HeaderParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
