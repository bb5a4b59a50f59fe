/*
 * Carries an answer's abstract text and its two image lists through a Parcel, so it can travel in
 * intents and bundles.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.image.Image;

import java.util.List;

/**
 * The abstract of an answer as lists show it: its plain text and its large and thumbnail images.
 */
public class AnswerAbstract implements Parcelable {
    public String mContent;
    public List<Image> mLargeImageList;
    public List<Image> mThumbImageList;

    public AnswerAbstract() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (text, large list, thumbnail list);
     * changing the order on one side only would mix up the data.
     */
    protected AnswerAbstract(Parcel in) {
        mContent = in.readString();
        mLargeImageList = in.createTypedArrayList(Image.CREATOR);
        mThumbImageList = in.createTypedArrayList(Image.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        // A null list is written as a count of -1, which createTypedArrayList turns back into
        // null, so null lists survive the round trip.
        dest.writeTypedList(mLargeImageList);
        dest.writeTypedList(mThumbImageList);
    }

    /**
     * Parcelable needs a public static CREATOR field, which here is an AnswerAbstractCreator.
     */
    public static final Parcelable.Creator<AnswerAbstract> CREATOR = new AnswerAbstractCreator();
}
