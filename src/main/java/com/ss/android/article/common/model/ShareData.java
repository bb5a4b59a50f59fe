/*
 * Holds the title, text, image link, share link and share source of a shared question or answer,
 * and carries them between components as a Parcel by writing and reading its five strings in one
 * fixed order.
 */
package com.ss.android.article.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a shared question or answer shows: title, text, image and link; mShareSource is the id the
 * share is counted under.
 */
public class ShareData implements Parcelable {
    public String mTitle;
    public String mContent;
    public String mImageUrl;
    public String mShareUrl;
    public String mShareSource;

    public ShareData() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them, so reordering either side
     * moves each value into the wrong field.
     */
    protected ShareData(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mImageUrl = in.readString();
        mShareUrl = in.readString();
        mShareSource = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the fields are strings only and include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImageUrl);
        dest.writeString(mShareUrl);
        dest.writeString(mShareSource);
    }

    /**
     * Android finds this field by name to rebuild a ShareData from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ShareData> CREATOR = new Creator<ShareData>() {
        @Override
        public ShareData createFromParcel(Parcel in) {
            return new ShareData(in);
        }

        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }
    };
}
