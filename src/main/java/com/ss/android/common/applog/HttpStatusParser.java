package com.ss.android.common.applog;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Turns a request's failure into a status: the HTTP status of an HttpResponseException, else a
 * small code for the kind of failure (below 100, so never taken for an HTTP status).
 */
public class HttpStatusParser {
    public static final int IO_ERROR = 1;
    public static final int TIMEOUT = 2;
    /** Not an I/O failure: a fault in the app's own code. */
    public static final int APP_ERROR = 3;
    public static final int UNKNOWN_HOST = 4;
    public static final int CONNECT_FAILED = 5;
    public static final int SSL_ERROR = 6;
    public static final int SOCKET_ERROR = 7;

    /**
     * out[0], when given, gets the failure's message.
     */
    public static int parse(Throwable t, String[] out) {
        if (out != null && out.length > 0 && t != null) {
            out[0] = t.getMessage();
        }
        if (t instanceof HttpResponseException) {
            return ((HttpResponseException) t).getStatusCode();
        }
        if (t instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (t instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (t instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (t instanceof SSLException) {
            return SSL_ERROR;
        }
        if (t instanceof SocketException) {
            return SOCKET_ERROR;
        }
        if (t instanceof IOException) {
            return IO_ERROR;
        }
        return APP_ERROR;
    }
}
