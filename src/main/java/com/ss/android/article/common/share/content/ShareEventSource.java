package com.ss.android.article.common.share.content;

/**
 * A share channel that records a share event for what it shares.
 */
public interface ShareEventSource<T> extends ShareHandler<T> {
}
