/*
 * Parcelable creator for the tab strip's SavedState: createFromParcel hands the parcel to
 * SavedState's parcel constructor, and newArray allocates the typed array the framework asks for.
 */
package com.ss.android.article.base.feature.category.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the tab strip's saved position from a parcel.
 */
class SavedStateCreator implements Parcelable.Creator<CategoryTabStrip.SavedState> {

    @Override
    public CategoryTabStrip.SavedState createFromParcel(Parcel in) {
        return new CategoryTabStrip.SavedState(in);
    }

    @Override
    public CategoryTabStrip.SavedState[] newArray(int size) {
        return new CategoryTabStrip.SavedState[size];
    }
}
