package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A feed item (a question and its answers) to share.
 */
public interface ShareFeedContent extends ShareItem {
    long getGroupId();

    String getTitle();

    String getAbstract();

    String getImageUrl();

    String getSource();
}
