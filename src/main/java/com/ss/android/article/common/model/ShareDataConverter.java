/*
 * Copies the server's share entity into a new ShareData, field for field.
 */
package com.ss.android.article.common.model;

import com.ss.android.wenda.entity.ShareDataEntity;

/**
 * Maps the server's share_data object to ShareData; null for null.
 */
public class ShareDataConverter {
    public static ShareData toShareData(ShareDataEntity entity) {
        // Stays null when entity is null, so callers must check the result.
        ShareData shareData = null;
        if (entity != null) {
            shareData = new ShareData();
            shareData.mTitle = entity.title;
            shareData.mContent = entity.content;
            shareData.mImageUrl = entity.image_url;
            // mShareSource is not set here, so it stays null.
            shareData.mShareUrl = entity.share_url;
        }
        return shareData;
    }
}
