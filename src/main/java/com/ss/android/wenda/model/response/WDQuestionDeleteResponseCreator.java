/*
 * Parcelable creator behind WDQuestionDeleteResponse.CREATOR; it builds one object through the
 * Parcel constructor, or an array of the given size whose slots are null.
 */
package com.ss.android.wenda.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class WDQuestionDeleteResponseCreator implements Parcelable.Creator<WDQuestionDeleteResponse> {
        public WDQuestionDeleteResponse createFromParcel(Parcel parcel) {
            return new WDQuestionDeleteResponse(parcel);
        }

        public WDQuestionDeleteResponse[] newArray(int size) {
            return new WDQuestionDeleteResponse[size];
        }
    }
