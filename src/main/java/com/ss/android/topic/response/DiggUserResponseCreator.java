/*
 * Rebuilds DiggUserResponse objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray pass straight through to parseDiggUser and createArray, which call
 * the Parcel constructor or allocate an array of nulls.
 */
package com.ss.android.topic.response;

import android.os.Parcel;
import android.os.Parcelable;

final class DiggUserResponseCreator implements Parcelable.Creator<DiggUserResponse> {
    @Override
    public DiggUserResponse createFromParcel(Parcel source) {
        return parseDiggUser(source);
    }

    @Override
    public DiggUserResponse[] newArray(int size) {
        return createArray(size);
    }

    public DiggUserResponse parseDiggUser(Parcel source) {
        return new DiggUserResponse(source);
    }

    public DiggUserResponse[] createArray(int size) {
        return new DiggUserResponse[size];
    }
}
