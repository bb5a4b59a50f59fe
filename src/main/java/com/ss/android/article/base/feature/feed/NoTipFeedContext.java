package com.ss.android.article.base.feature.feed;

/**
 * Marks a host whose feed cells show no recommendation tips in their info bar (FeedCellView
 * leaves the tip out when its context implements this).
 */
public interface NoTipFeedContext {
}
