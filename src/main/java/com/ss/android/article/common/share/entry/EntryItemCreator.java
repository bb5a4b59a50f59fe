/*
 * Parcelable creator that rebuilds each EntryItem through its parcel constructor, so the results
 * are new instances outside the id cache.
 */
package com.ss.android.article.common.share.entry;

import android.os.Parcel;
import android.os.Parcelable;

final class EntryItemCreator implements Parcelable.Creator {

        public EntryItem createFromParcel(Parcel parcel) {
            return new EntryItem(parcel);
        }

        public EntryItem[] newArray(int size) {
            return new EntryItem[size];
        }
    }
