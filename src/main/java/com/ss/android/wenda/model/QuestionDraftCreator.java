/*
 * Parcelable.Creator for QuestionDraft that rebuilds one instance through the
 * QuestionDraft(Parcel) constructor, while newArray allocates a QuestionDraft array of the
 * requested size holding only nulls.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionDraftCreator implements Parcelable.Creator<QuestionDraft> {
    @Override
    public QuestionDraft createFromParcel(Parcel source) {
        return readQuestionDraft(source);
    }

    @Override
    public QuestionDraft[] newArray(int size) {
        return createQuestionDraftArray(size);
    }

    public QuestionDraft readQuestionDraft(Parcel in) {
        return new QuestionDraft(in);
    }

    public QuestionDraft[] createQuestionDraftArray(int size) {
        return new QuestionDraft[size];
    }
}
