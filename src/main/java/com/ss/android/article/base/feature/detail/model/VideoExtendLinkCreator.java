/*
 * Parcelable creator that rebuilds ArticleInfo.VideoExtendLink objects from a Parcel through that
 * class's Parcel constructor, and allocates typed arrays of the requested size for the framework.
 */
package com.ss.android.article.base.feature.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoExtendLinkCreator implements Parcelable.Creator<ArticleInfo.VideoExtendLink> {
    @Override
    public ArticleInfo.VideoExtendLink createFromParcel(Parcel in) {
        return new ArticleInfo.VideoExtendLink(in);
    }

    @Override
    public ArticleInfo.VideoExtendLink[] newArray(int size) {
        return new ArticleInfo.VideoExtendLink[size];
    }

}
