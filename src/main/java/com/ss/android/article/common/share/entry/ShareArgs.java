package com.ss.android.article.common.share.entry;

/**
 * What copying a shared item's text needs: the title and text to copy, the channel it goes out
 * through (from) and extra tracking data.
 */
public class ShareArgs {
    private final String title;
    private final String text;
    private final String from;
    private final String extra;

    public ShareArgs(String title, String text, String from, String extra) {
        this.title = title;
        this.text = text;
        this.from = from;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public String getExtra() {
        return extra;
    }
}
