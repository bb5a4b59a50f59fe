package com.ss.android.http.legacy;

/**
 * One HTTP header: its name, its raw value and the value split into elements.
 */
public interface HttpHeader {
    String getName();

    String getValue();

    HeaderElement[] getElements();
}
