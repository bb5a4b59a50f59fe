package com.ss.android.article.share.handler;

import com.ss.android.article.share.entity.BaseShareContent;

/**
 * Sends built content to one share target.
 */
public interface ShareHandler {
    boolean share(BaseShareContent content);
}
