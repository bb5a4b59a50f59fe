package com.ss.android.common.request;

import com.ss.android.common.http.RequestContext;

import org.json.JSONObject;

/**
 * Per-request options handed to the transport with a call, and what the transport reports back
 * about the answer (final url, response headers, whether it came from the cache).
 */
public class RequestConfig extends RequestContext {
    // timeouts in ms, 0 keeps the client's default
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
    public int retryIndex;
    public boolean preferCache;
    public boolean allowRetry;
    public int retryMode;

    // filled after the call
    public String url;
    public JSONObject headers;
    public boolean fromCache;
    public String bodyText;
    // filled by RequestValidator.validateChecksum: the sign the server sent (decoded), the one
    // computed here from the body, whether the body is JSON and how long the check took
    public String checksum;
    public String expectedChecksum;
    public boolean headersIsJson;
    public long checksumCost;
}
