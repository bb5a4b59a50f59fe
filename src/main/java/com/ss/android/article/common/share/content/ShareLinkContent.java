package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A link from a live chat to share.
 */
public interface ShareLinkContent extends ShareItem {
    long getChatId();

    String getUrl();

    String getTitle();

    String getShareTitle();

    String getDescription();

    String getImageUrl();
}
