package com.ss.android.newmedia.model;

/**
 * What fetching a url gave: the status (HTTP, or an app error code), the bytes and their content
 * type, and the url it ended at after redirects.
 */
public class DownloadResult {
    public final String originUrl;
    public String redirectUrl;
    public int statusCode;
    public byte[] body;
    public String contentType;

    public DownloadResult(String url) {
        this.originUrl = url;
    }
}
