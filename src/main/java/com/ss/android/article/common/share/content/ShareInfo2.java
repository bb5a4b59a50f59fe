package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * Content that brings its share message ready made: link, title, description, image, audio.
 */
public interface ShareInfo2 extends ShareItem {
    String getTargetUrl();

    String getShareTitle();

    String getDescription();

    String getImageUrl();

    String getAudioUrl();
}
