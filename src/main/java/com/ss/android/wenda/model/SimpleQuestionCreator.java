/*
 * Parcelable.Creator for SimpleQuestion: createFromParcel passes the parcel to the
 * SimpleQuestion(Parcel) constructor, and newArray returns a SimpleQuestion array of the requested
 * length whose elements start null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SimpleQuestionCreator implements Parcelable.Creator<SimpleQuestion> {
    @Override
    public SimpleQuestion createFromParcel(Parcel source) {
        return readSimpleQuestion(source);
    }

    @Override
    public SimpleQuestion[] newArray(int size) {
        return createSimpleQuestionArray(size);
    }

    public SimpleQuestion readSimpleQuestion(Parcel in) {
        return new SimpleQuestion(in);
    }

    public SimpleQuestion[] createSimpleQuestionArray(int size) {
        return new SimpleQuestion[size];
    }
}
