/*
 * Holds three answer permission flags that Gson fills from the JSON keys named in the annotations
 * and that pass between Android components as a Parcel, one byte per flag.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPrivilege implements Parcelable {
    @SerializedName("can_delete_answer")
    public boolean isCanDeleteAnswer;
    @SerializedName("can_comment_answer")
    public boolean isCanCommentAnswer;
    @SerializedName("can_digg_answer")
    public boolean isCanDiggAnswer;

    public UserPrivilege() {
    }

    /**
     * Reads the flags in the same order writeToParcel writes them; any nonzero byte counts as
     * true, and changing either order alone would swap flags.
     */
    protected UserPrivilege(Parcel in) {
        isCanDeleteAnswer = in.readByte() != 0;
        isCanCommentAnswer = in.readByte() != 0;
        isCanDiggAnswer = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCanDeleteAnswer ? 1 : 0));
        dest.writeByte((byte) (isCanCommentAnswer ? 1 : 0));
        dest.writeByte((byte) (isCanDiggAnswer ? 1 : 0));
    }

    public static final Parcelable.Creator<UserPrivilege> CREATOR = new UserPrivilegeCreator();
}
