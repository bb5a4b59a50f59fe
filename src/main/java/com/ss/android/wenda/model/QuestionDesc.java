/*
 * A question's text with its large and thumbnail image lists, parceled in a fixed order: content,
 * large images, then thumbnails.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.image.Image;

import java.util.List;

public class QuestionDesc implements Parcelable {
    public String mContent;                       // 问题描述
    public List<Image> mLargeImages;                 //问题大图
    public List<Image> mThumbImages;

    public QuestionDesc() {
    }

    protected QuestionDesc(Parcel in) {
        mContent = in.readString();
        // Lists are rebuilt through Image.CREATOR; a list written as null comes back as null.
        mLargeImages = in.createTypedArrayList(Image.CREATOR);
        mThumbImages = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeTypedList(mLargeImages);
        dest.writeTypedList(mThumbImages);
    }

    public static final Parcelable.Creator<QuestionDesc> CREATOR = new QuestionDescCreator();
}
