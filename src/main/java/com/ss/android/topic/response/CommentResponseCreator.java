/*
 * Rebuilds CommentResponse objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray pass straight through to parseComment and createArray, which call
 * the Parcel constructor or allocate an array of nulls.
 */
package com.ss.android.topic.response;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentResponseCreator implements Parcelable.Creator<CommentResponse> {
    @Override
    public CommentResponse createFromParcel(Parcel source) {
        return parseComment(source);
    }

    @Override
    public CommentResponse[] newArray(int size) {
        return createArray(size);
    }

    public CommentResponse parseComment(Parcel source) {
        return new CommentResponse(source);
    }

    public CommentResponse[] createArray(int size) {
        return new CommentResponse[size];
    }
}
