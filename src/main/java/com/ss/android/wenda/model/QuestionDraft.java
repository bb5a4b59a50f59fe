package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable shell that QuestionDraftCreator rebuilds; nothing in the app fills it yet.
 */
public class QuestionDraft implements Parcelable {
    public static final Parcelable.Creator<QuestionDraft> CREATOR = new QuestionDraftCreator();

    protected QuestionDraft(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
