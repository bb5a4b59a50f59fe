/*
 * Parcelable.Creator for ConcernTag: createFromParcel delegates to the ConcernTag(Parcel)
 * constructor, and newArray returns a ConcernTag array of the requested size with every slot null.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ConcernTagCreator implements Parcelable.Creator<ConcernTag> {
    @Override
    public ConcernTag createFromParcel(Parcel source) {
        return readConcernTag(source);
    }

    @Override
    public ConcernTag[] newArray(int size) {
        return createConcernTagArray(size);
    }

    public ConcernTag readConcernTag(Parcel in) {
        return new ConcernTag(in);
    }

    public ConcernTag[] createConcernTagArray(int size) {
        return new ConcernTag[size];
    }
}
