/*
 * Parcelable.Creator for AnswerInvitedStruct: reading delegates to the AnswerInvitedStruct(Parcel)
 * constructor, and newArray builds an empty typed array.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AnswerInvitedStructCreator implements Parcelable.Creator<AnswerInvitedStruct> {
    @Override
    public AnswerInvitedStruct createFromParcel(Parcel source) {
        return readAnswerInvitedStruct(source);
    }

    @Override
    public AnswerInvitedStruct[] newArray(int size) {
        return createAnswerInvitedStructArray(size);
    }

    public AnswerInvitedStruct readAnswerInvitedStruct(Parcel in) {
        return new AnswerInvitedStruct(in);
    }

    /**
     * A negative size throws NegativeArraySizeException, and zero gives an empty array; no
     * elements are created.
     */
    public AnswerInvitedStruct[] createAnswerInvitedStructArray(int size) {
        return new AnswerInvitedStruct[size];
    }
}
