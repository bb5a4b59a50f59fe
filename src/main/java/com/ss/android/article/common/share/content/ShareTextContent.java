/*
 * Declares what a live-room text share supplies: room and user ids, two titles, content,
 * description, two links and an image.
 */
package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * A live room's text message to share.
 */
public interface ShareTextContent extends ShareItem {
    long getRoomId();

    long getUserId();

    String getTitle();

    String getShareTitle();

    String getContent();

    String getDescription();

    String getUrl();

    String getTargetUrl();

    String getImageUrl();
}
