package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

/**
 * A user's update post to share; types 200 and 201 are talk posts.
 */
public interface ShareDataContent extends ShareItem {
    long getId();

    long getPostId();

    int getType();

    int getDataType();

    String getUserName();

    String getContent();

    String getImageUrl();

    List<ImageInfo> getImageList();

    int getShareType();
}
