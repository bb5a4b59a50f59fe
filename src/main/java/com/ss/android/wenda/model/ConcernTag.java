/*
 * A concern tag with an id, a name and a schema that can be parceled, with the three strings
 * written and read in the same order. Identity rests on mCid alone: hashCode and equals ignore the
 * name and the schema.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConcernTag implements Parcelable {
    public ConcernTag() {
    }

    public String mCid;     // 关注标签ID
    public String mName;    // 关注标签名称
    public String mSchema;

    protected ConcernTag(Parcel in) {
        mCid = in.readString();
        mName = in.readString();
        mSchema = in.readString();
    }

    @Override
    public int hashCode() {
        return mCid == null ? 0 : mCid.hashCode();
    }

    @Override
    public boolean equals(Object tag) {
        // Compares the other tag's id with this one's; if the other tag's id is null the result is
        // false, so a tag with no id equals no tag.
        return tag instanceof ConcernTag && ((ConcernTag) tag).mCid != null ? ((ConcernTag) tag).mCid.equals(mCid) : false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCid);
        dest.writeString(mName);
        dest.writeString(mSchema);
    }

    public static final Parcelable.Creator<ConcernTag> CREATOR = new ConcernTagCreator();
}
