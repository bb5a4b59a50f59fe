package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable shell that AnswerInvitedStructCreator rebuilds; nothing in the app fills it yet.
 */
public class AnswerInvitedStruct implements Parcelable {
    public static final Parcelable.Creator<AnswerInvitedStruct> CREATOR = new AnswerInvitedStructCreator();

    protected AnswerInvitedStruct(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
