/*
 * Rebuilds WDFeedListResponse objects from a Parcel on behalf of that class's CREATOR.
 */
package com.ss.android.wenda.model.response;

import android.os.Parcel;
import android.os.Parcelable;

final class WDFeedListResponseCreator implements Parcelable.Creator
{

    public WDFeedListResponse readFromParcel(Parcel parcel)
    {
        return new WDFeedListResponse(parcel);
    }

    public WDFeedListResponse[] createArray(int i)
    {
        return new WDFeedListResponse[i];
    }

    /**
     * The untyped Parcelable.Creator methods forward to the typed helpers, which call the Parcel
     * constructor.
     */
    public Object createFromParcel(Parcel parcel)
    {
        return readFromParcel(parcel);
    }

    public Object[] newArray(int i)
    {
        return createArray(i);
    }

	WDFeedListResponseCreator()
	  {
	  }
}
