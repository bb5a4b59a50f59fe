/*
 * Holds a header's name and value as given and parses the value into elements afresh on each
 * getElements call, through HeaderElement.parseElements; toString gives the "Name: value" line
 * form.
 */
package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.HeaderElement;
import com.ss.android.http.legacy.HttpHeader;

public class BasicHeader implements HttpHeader {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public HeaderElement[] getElements() {
        return HeaderElement.parseElements(value);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
