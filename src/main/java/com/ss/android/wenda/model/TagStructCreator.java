/*
 * Parcelable.Creator for TagStruct: reading delegates to the TagStruct(Parcel) constructor, and
 * newArray allocates a TagStruct array of the given size with every element null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TagStructCreator implements Parcelable.Creator<TagStruct> {
    @Override
    public TagStruct createFromParcel(Parcel source) {
        return readTagStruct(source);
    }

    @Override
    public TagStruct[] newArray(int size) {
        return createTagStructArray(size);
    }

    public TagStruct readTagStruct(Parcel in) {
        return new TagStruct(in);
    }

    public TagStruct[] createTagStructArray(int size) {
        return new TagStruct[size];
    }
}
