/*
 * Parcelable.Creator for AnswerFoldReason that reads one object by passing the parcel straight to
 * the AnswerFoldReason(Parcel) constructor and, for newArray, allocates a typed array whose
 * elements all start out null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AnswerFoldReasonCreator implements Parcelable.Creator<AnswerFoldReason> {
    @Override
    public AnswerFoldReason createFromParcel(Parcel source) {
        return readAnswerFoldReason(source);
    }

    @Override
    public AnswerFoldReason[] newArray(int size) {
        return createAnswerFoldReasonArray(size);
    }

    public AnswerFoldReason readAnswerFoldReason(Parcel in) {
        return new AnswerFoldReason(in);
    }

    public AnswerFoldReason[] createAnswerFoldReasonArray(int size) {
        return new AnswerFoldReason[size];
    }
}
