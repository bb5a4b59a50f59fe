package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why some answers of a question are folded: the link's title and the page it opens.
 */
public class AnswerFoldReason implements Parcelable {
    public String mOpenUrl;
    public String mTitle;

    public AnswerFoldReason() {
    }

    protected AnswerFoldReason(Parcel in) {
        mOpenUrl = in.readString();
        mTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOpenUrl);
        dest.writeString(mTitle);
    }

    public static final Parcelable.Creator<AnswerFoldReason> CREATOR = new AnswerFoldReasonCreator();
}
