package com.ss.android.article.base.imageutil.link;

/**
 * A web link found in a text: its url and where it stands (start inclusive, end exclusive).
 */
public class LinkInfo {
    public final String url;
    public final int start;
    public final int end;

    public LinkInfo(String url, int start, int end) {
        this.url = url;
        this.start = start;
        this.end = end;
    }
}
