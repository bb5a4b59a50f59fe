/*
 * Parcelable.Creator for Question: createFromParcel delegates to the Question(Parcel) constructor,
 * and newArray allocates a Question array of the given length with null slots.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionCreator implements Parcelable.Creator<Question> {
    @Override
    public Question createFromParcel(Parcel source) {
        return readQuestion(source);
    }

    @Override
    public Question[] newArray(int size) {
        return createQuestionArray(size);
    }

    public Question readQuestion(Parcel in) {
        return new Question(in);
    }

    public Question[] createQuestionArray(int size) {
        return new Question[size];
    }
}
