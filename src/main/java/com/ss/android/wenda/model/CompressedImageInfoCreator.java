/*
 * Parcelable.Creator for CompressedImageInfo that rebuilds an instance by handing the parcel to
 * the CompressedImageInfo(Parcel) constructor, and for newArray allocates an array of the
 * requested size whose elements are all null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CompressedImageInfoCreator implements Parcelable.Creator<CompressedImageInfo> {
    @Override
    public CompressedImageInfo createFromParcel(Parcel source) {
        return readCompressedImageInfo(source);
    }

    @Override
    public CompressedImageInfo[] newArray(int size) {
        return createCompressedImageInfoArray(size);
    }

    public CompressedImageInfo readCompressedImageInfo(Parcel in) {
        return new CompressedImageInfo(in);
    }

    public CompressedImageInfo[] createCompressedImageInfoArray(int size) {
        return new CompressedImageInfo[size];
    }
}
