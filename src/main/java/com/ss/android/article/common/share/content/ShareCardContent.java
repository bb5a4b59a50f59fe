package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A concern (interest) card to share.
 */
public interface ShareCardContent extends ShareItem {
    long getConcernId();

    String getName();

    String getDescription();

    String getImageUrl();
}
