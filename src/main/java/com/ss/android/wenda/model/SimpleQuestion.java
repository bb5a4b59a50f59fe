/*
 * A light question reference with an id, a title, a detail-page schema and an answer count,
 * parceled as three strings and then the int, in the same order on both sides.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleQuestion implements Parcelable {
    public String mQid;       // 问题id
    public String mTitle;     //问题title
    public String mSchema;    //导向问题详情页schema
    public int mAnswerNum;   //回答数量

    public SimpleQuestion() {
    }

    protected SimpleQuestion(Parcel in) {
        mQid = in.readString();
        mTitle = in.readString();
        mSchema = in.readString();
        mAnswerNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQid);
        dest.writeString(mTitle);
        dest.writeString(mSchema);
        dest.writeInt(mAnswerNum);
    }

    public static final Parcelable.Creator<SimpleQuestion> CREATOR = new SimpleQuestionCreator();

}
