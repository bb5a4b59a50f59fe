/*
 * Rebuilds AnswerAbstract instances from a Parcel: createFromParcel hands the parcel to the
 * AnswerAbstract(Parcel) constructor, and newArray returns an array of the requested size whose
 * slots all start null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AnswerAbstractCreator implements Parcelable.Creator<AnswerAbstract> {
    @Override
    public AnswerAbstract createFromParcel(Parcel source) {
        return readAnswerAbstract(source);
    }

    @Override
    public AnswerAbstract[] newArray(int size) {
        return createAnswerAbstractArray(size);
    }

    public AnswerAbstract readAnswerAbstract(Parcel in) {
        return new AnswerAbstract(in);
    }

    public AnswerAbstract[] createAnswerAbstractArray(int size) {
        return new AnswerAbstract[size];
    }
}
