package com.ss.android.article.common.share.model;

/**
 * Something that can be shared: every share content type is one, with the link it shares.
 */
public interface ShareItem {
    String getShareUrl();
}
