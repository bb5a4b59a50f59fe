/*
 * Holds the result of deleting a question: an error number, a tip and the question id. It copies
 * these through a Parcel, and its only constructor reads from one.
 */
package com.ss.android.wenda.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class WDQuestionDeleteResponse implements Parcelable{
    public int mErrNo;
    public String mErrTips;
    public String mQid;

    public static final Creator<WDQuestionDeleteResponse> CREATOR = new WDQuestionDeleteResponseCreator();

    /**
     * Reads in the same order writeToParcel writes: one int, then two strings.
     */
    protected WDQuestionDeleteResponse(Parcel in) {
        mErrNo = in.readInt();
        mErrTips = in.readString();
        mQid = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mErrNo);
        parcel.writeString(this.mErrTips);
        parcel.writeString(this.mQid);
    }
}
