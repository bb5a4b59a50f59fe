package com.ss.android.article.base.feature.feed.model;

/**
 * The ad carried by a cell: its group id, when it was fetched and when it expires, and whether
 * the user disliked it.
 */
public class CellAdData {
    public long id;
    public long timestamp;
    public long expireTime;
    public boolean disliked;

    public boolean isValid() {
        return id > 0 && !disliked && (expireTime <= 0 || System.currentTimeMillis() < expireTime);
    }
}
