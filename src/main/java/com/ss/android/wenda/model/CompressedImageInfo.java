/*
 * Pairs an Image with the address it came from and carries both across a Parcel. writeToParcel
 * writes the image and then the address, and the Parcel constructor reads them back in that same
 * order.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.image.Image;

public class CompressedImageInfo implements Parcelable {
    public Image mImage;
    public String mOriginUrl;

    public CompressedImageInfo(Image image, String originUrl) {
        mImage = image;
        mOriginUrl = originUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mImage, flags);
        dest.writeString(mOriginUrl);
    }

    protected CompressedImageInfo(Parcel in) {
        mImage = in.readParcelable(Image.class.getClassLoader());
        mOriginUrl = in.readString();
    }

    public static final Parcelable.Creator<CompressedImageInfo> CREATOR = new CompressedImageInfoCreator();


}
