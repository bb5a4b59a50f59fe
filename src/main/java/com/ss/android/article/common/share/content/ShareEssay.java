package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A short text post (essay) to share.
 */
public interface ShareEssay extends ShareItem {
    long getGroupId();

    String getContent();

    String getAnswer();

    String getImageUrl();

    int getShareType();

    String buildUrl(String from, String toUser);
}
