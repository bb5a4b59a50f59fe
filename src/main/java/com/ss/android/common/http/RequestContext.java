package com.ss.android.common.http;

/**
 * Per-request context handed to the transport with a call; index and httpIndex say which try of
 * the request this is and go into its report.
 */
public class RequestContext {
    public int index;
    public int httpIndex;
}
