package com.ss.android.article.common.share.content;

/**
 * One share channel: shares an item, with channel-specific arguments; true when it was handed on.
 */
public interface ShareHandler<T> {
    boolean share(T item, Object... args);
}
