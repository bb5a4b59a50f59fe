package com.bytedance.frameworks.baselib.network.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a URL from a base and query parameters kept by name in insertion order; adding a name
 * again replaces its value.
 */
public class UrlBuilder {
    private String baseUrl;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public UrlBuilder() {
    }

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addParam(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    public void addParam(String name, long value) {
        params.put(name, String.valueOf(value));
    }

    public void addParam(String name, double value) {
        params.put(name, String.valueOf(value));
    }

    /**
     * The live map: changes to it show up in later builds.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * "base?a=1&b=x+y"; '&' when the base already has a query; the base alone without params.
     */
    public String build() {
        if (params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=');
            if (entry.getValue() != null) {
                sb.append(encode(entry.getValue()));
            }
        }
        if (baseUrl == null || baseUrl.length() == 0) {
            return sb.toString();
        }
        return baseUrl + (baseUrl.indexOf('?') >= 0 ? "&" : "?") + sb;
    }

    public String buildUrl() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
