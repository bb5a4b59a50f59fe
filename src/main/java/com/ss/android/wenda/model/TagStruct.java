package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable shell that TagStructCreator rebuilds; nothing in the app fills it yet.
 */
public class TagStruct implements Parcelable {
    public static final Parcelable.Creator<TagStruct> CREATOR = new TagStructCreator();

    protected TagStruct(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
