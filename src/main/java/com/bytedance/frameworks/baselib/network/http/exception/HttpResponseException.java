/*
 * An IOException that also carries the HTTP status, so code catching IOException can still read
 * the status.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * The server answered with a status other than 200.
 */
public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
