/*
 * Holds a page of feed cells with error status, a paging flag and related strings, both as a Page
 * of CellRef and as a Parcelable. Only the int, string and boolean fields are written to a Parcel
 * and read back from one; data and tips are not.
 */
package com.ss.android.wenda.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.common.model.Tips;
import com.ss.android.topic.wenda.page.Page;

import java.util.List;

public class WDFeedListResponse implements Parcelable, Page<CellRef> {

    /**
     * Parcelable looks up this public static field; it delegates to the package-private creator.
     */
    public static final Creator<WDFeedListResponse> CREATOR = new WDFeedListResponseCreator();
    public int mErrorCode;
    public String mErrorTips;
    public boolean has_more;

    public List<CellRef> data;
    public int total_nuber;
    public String message;
    public Tips tips;
    public String api_param;

    public WDFeedListResponse() {

    }

    /**
     * Reads in the exact order writeToParcel writes: code, tips, flag, message, total, api_param.
     * A change to one side must be mirrored in the other.
     */
    protected WDFeedListResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mErrorTips = in.readString();
        this.has_more = in.readByte() != 0;
        this.message = in.readString();
        this.total_nuber = in.readInt();
        this.api_param = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getErrorTips() {
        return mErrorTips;
    }

    @Override
    public List<CellRef> getItems() {
        return data;
    }

    @Override
    public boolean hasMore() {
        return has_more;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.mErrorCode);
        parcel.writeString(this.mErrorTips);
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        parcel.writeByte(has_more?(byte) 1:0);
        parcel.writeString(this.message);
        parcel.writeInt(this.total_nuber);
        parcel.writeString(this.api_param);
    }

}
