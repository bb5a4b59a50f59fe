package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A media account (its profile page) to share.
 */
public interface ShareMediaAccount extends ShareItem {
    long getId();

    String getName();

    String getDescription();

    String getIconUrl();

    int getUseImage4QQShare();
}
