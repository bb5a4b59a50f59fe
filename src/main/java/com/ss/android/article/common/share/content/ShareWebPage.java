package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A web page to share.
 */
public interface ShareWebPage extends ShareItem {
    String getTitle();

    String getAbstract();

    String getImageUrl();
}
