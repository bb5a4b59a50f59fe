package com.ss.android.article.common.share.content;

import com.ss.android.image.model.ImageInfo;

import java.util.List;

/**
 * 分享内容
 */
public interface ShareInfo extends BaseShareInfo {
    String getTitle();

    String getDesc();

    String getUrl();

    ImageInfo getCoverImage();

    ImageInfo getImage();

    List<ImageInfo> getImages();

    int getShareType();

    boolean isVideo();

    boolean isValid();
    String getSummary();

    long getItemId();

    long getGroupId();

    int getGroupType();

    String getSubtitle();

    int getDiggCount();

    int getCommentCount();

    int getReadCount();

    boolean isOffline();

    /**
     * Returns the item's share link marked with the channel it goes to and its source.
     */
    String buildUrl(String url,String to_user);
}
