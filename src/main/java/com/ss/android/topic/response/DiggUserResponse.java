package com.ss.android.topic.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable shell that DiggUserResponseCreator rebuilds; nothing in the app fills it yet.
 */
public class DiggUserResponse implements Parcelable {
    public static final Parcelable.Creator<DiggUserResponse> CREATOR = new DiggUserResponseCreator();

    protected DiggUserResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
