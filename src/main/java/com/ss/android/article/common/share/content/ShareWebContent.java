package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * Web content whose title and link are copied as text.
 */
public interface ShareWebContent extends ShareItem {
    String getTitle();
}
