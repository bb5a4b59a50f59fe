/*
 * Parcelable.Creator for Answer: createFromParcel delegates to the Answer(Parcel) constructor, and
 * newArray allocates an Answer array of the requested length with null slots.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AnswerCreator implements Parcelable.Creator<Answer> {
    @Override
    public Answer createFromParcel(Parcel source) {
        return readAnswer(source);
    }

    @Override
    public Answer[] newArray(int size) {
        return createAnswerArray(size);
    }

    public Answer readAnswer(Parcel in) {
        return new Answer(in);
    }

    public Answer[] createAnswerArray(int size) {
        return new Answer[size];
    }
}
