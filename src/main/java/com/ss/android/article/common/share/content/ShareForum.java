/*
 * Declares the getters a forum share reads: id, name, title, text, icon and image links, share
 * type and digg count.
 */
package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A forum (topic) to share.
 */
public interface ShareForum extends ShareItem {
    long getId();

    String getName();

    String getTitle();

    String getContent();

    String getIconUrl();

    String getImageUrl();

    int getShareType();

    long getDigCount();
}
