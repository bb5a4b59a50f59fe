package com.ss.android.topic.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable shell that CommentResponseCreator rebuilds; nothing in the app fills it yet.
 */
public class CommentResponse implements Parcelable {
    public static final Parcelable.Creator<CommentResponse> CREATOR = new CommentResponseCreator();

    protected CommentResponse(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
