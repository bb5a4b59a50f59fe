/*
 * Parcelable.Creator for QuestionDesc that rebuilds one instance through the QuestionDesc(Parcel)
 * constructor, while newArray allocates a QuestionDesc array of the requested size holding only
 * nulls.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionDescCreator implements Parcelable.Creator<QuestionDesc> {
    @Override
    public QuestionDesc createFromParcel(Parcel source) {
        return readQuestionDesc(source);
    }

    @Override
    public QuestionDesc[] newArray(int size) {
        return createQuestionDescArray(size);
    }

    public QuestionDesc readQuestionDesc(Parcel in) {
        return new QuestionDesc(in);
    }

    public QuestionDesc[] createQuestionDescArray(int size) {
        return new QuestionDesc[size];
    }
}
