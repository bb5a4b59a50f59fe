/*
 * The author of a question or answer, keyed by an id fixed at construction, parceled as four
 * strings in matching order.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    public final String mUserId;          // 用户ID
    public String mUserName;              // 用户昵称
    public String mAvatarUrl;             // 用户Profile图标
    public String mUserIntro;             // 用户个人描述信息
    public int mIsVerify;       // 是否是加V用户

    public User(String uid) {
        mUserId = uid;
    }

    /**
     * mIsVerify is not in the parcel, so a User read back from one always has it at 0.
     */
    protected User(Parcel in) {
        mUserId = in.readString();
        mUserName = in.readString();
        mAvatarUrl = in.readString();
        mUserIntro = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mUserName);
        dest.writeString(mAvatarUrl);
        dest.writeString(mUserIntro);
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();
}
