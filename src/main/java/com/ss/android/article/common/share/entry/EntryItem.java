/*
 * Describes a subscribable media or category entry, filled from JSON and passed between components
 * as a Parcelable. Instances from obtain are kept in a shared cache keyed by id, so callers asking
 * for the same id get the same object. getFake builds an uncached id-only instance, and parcel
 * unpacking builds fresh ones. The subscribed flag is tied to a global generation counter, so
 * clearAllSubscribeFlag can invalidate every instance's flag at once without visiting them.
 * Equality and hashing use only the id.
 */
package com.ss.android.article.common.share.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.common.JsonHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EntryItem implements Parcelable, ShareMediaAccount {

    public static final int TYPE_PGC_MEDIA = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_CITY = 3;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_WAP = 5;

    /**
     * Global generation for subscribe flags; an item's flag counts only while its own tag equals
     * this value.
     */
    private static AtomicInteger sSubTagGlobal = new AtomicInteger();
    public static final Parcelable.Creator<EntryItem> CREATOR = new EntryItemCreator();
    /**
     * Shared by obtain and optObtain, both synchronized on the class, so that one id maps to one
     * cached instance.
     */
    private static WeakValueMap<Long, EntryItem> sEntryMapCache = new WeakValueMap<Long, EntryItem>();

    public final long mId;

    public int mType;
    public String mName;
    public String mDescription;
    public String mIconUrl;
    public int mSubscribeCount;
    public boolean mShowNewTip;
    public long mGroupId;
    public String mWapUrl;
    public String mShareUrl;
    public String mLabel;
    public int mLabelStyle;

    /**
     * -1 means no position; extractFields also falls back to -1 when "index" is missing.
     */
    public int mPosition = -1;

    /**
     * Loading state.
     */
    public transient boolean mIsLoading = false;

    /**
     * Generation captured when the subscribed flag was last set. Being transient, it is not
     * written to a parcel.
     */
    private transient int mSubTag = 0;
    private boolean mSubscribed;
    private transient boolean mIdOnly = false;

    /**
     * Takes the current generation, so a new item's subscribed flag is live until the next
     * clearAllSubscribeFlag.
     */
    private EntryItem(long id, boolean idOnly) {
        mId = id;
        mSubTag = sSubTagGlobal.get();
        mIdOnly = idOnly;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. mSubTag stays 0 and mIdOnly
     * false, and the item is not put in the cache.
     */
    protected EntryItem(Parcel in) {
        mId = in.readLong();
        mType = in.readInt();
        mName = in.readString();
        mDescription = in.readString();
        mIconUrl = in.readString();
        mSubscribeCount = in.readInt();
        mSubscribed = in.readByte() != 0;
        mShowNewTip = in.readByte() != 0;
        mWapUrl = in.readString();
        mGroupId = in.readLong();
        mPosition = in.readInt();
        mShareUrl = in.readString();
        mLabelStyle = in.readInt();
        mLabel = in.readString();
    }
    
    /**
     * Bumping the generation makes isSubscribed return false for every existing item until
     * setSubscribed is called on it again.
     */
    public static void clearAllSubscribeFlag() {
        sSubTagGlobal.incrementAndGet();
    }

    /**
     * Returns the cached instance for this id, or creates, caches and returns a new one.
     */
    public static synchronized EntryItem obtain(long id) {
        EntryItem entryItem = sEntryMapCache.get(id);
        if (entryItem == null) {
            entryItem = new EntryItem(id, false);
            sEntryMapCache.put(id, entryItem);
        }
        return entryItem;
    }

    /**
     * Only looks up the cache and returns null when the id has not been obtained.
     */
    public static synchronized EntryItem optObtain(long id) {
        return sEntryMapCache.get(id);
    }

    /**
     * Each call returns a new id-only instance that is not cached and so can differ from the one
     * obtain returns.
     */
    public static EntryItem getFake(long id) {
        return new EntryItem(id, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two items are equal when they are of the exact same class and share an id; all other fields
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        EntryItem other = (EntryItem) o;
        if (mId != other.mId) {
            return false;
        }
        return true;
    }

    /**
     * Overwrites the fields from a server JSON object. Missing keys become "" for strings, 0 for
     * numbers and false for flags. The position defaults to -1, and the subscribed flag goes
     * through setSubscribed so it belongs to the current generation. A null object leaves the item
     * unchanged.
     */
    public void extractFields(JSONObject data) {
        if (data == null) {
            return;
        }
        mType = data.optInt("type");
        mName = data.optString("name");
        mDescription = data.optString("description");
        mIconUrl = data.optString("icon");
        mSubscribeCount = data.optInt("subscribe_count");
        setSubscribed(JsonHelper.optBoolean(data, "is_subscribed", false));
        mShowNewTip = JsonHelper.optBoolean(data, "tip_new", false);
        mGroupId = data.optLong("group_id");
        mWapUrl = data.optString("url");
        mPosition = data.optInt("index", -1);
        mLabel = data.optString("label");
        mLabelStyle = data.optInt("label_style");
        mShareUrl = data.optString("share_url");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by xoring its halves, then adds 31 times 1; it stays
        // consistent with equals.
        result = prime * result + (int) (mId ^ (mId >>> 32));
        return result;
    }

    public boolean isIdOnly() {
        return mIdOnly;
    }

    /**
     * Example: with generation 0, setSubscribed(true) stores tag 0 and this returns true. After
     * clearAllSubscribeFlag the generation is 1, so it returns false until setSubscribed(true)
     * stores tag 1.
     */
    public boolean isSubscribed() {
        return mSubscribed && mSubTag == sSubTagGlobal.get();
    }

    public void setSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
        if (mSubTag != sSubTagGlobal.get()) {
            mSubTag = sSubTagGlobal.get();
        }
    }

    @Override
    public String toString() {
        return "EntryItem [mId=" + mId + ", mType=" + mType + ", mName=" + mName + ", mDescription=" + mDescription
                + ", mIconUrl=" + mIconUrl + ", mSubscribeCount=" + mSubscribeCount + ", mSubscribed=" + mSubscribed
                + ", mShowNewTip=" + mShowNewTip + ", mPosition=" + mPosition + ", mIsLoading=" + mIsLoading
                + ", mLabelStyle=" + mLabelStyle + ", mLabel=" + mLabel + "]";
    }

    /**
     * The field order here is the wire format that the parcel constructor reads back. mIsLoading,
     * mSubTag and mIdOnly are not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mId);
        parcel.writeInt(mType);
        parcel.writeString(mName);
        parcel.writeString(mDescription);
        parcel.writeString(mIconUrl);
        parcel.writeInt(mSubscribeCount);
        parcel.writeByte((byte) (mSubscribed ? 1 : 0));
        parcel.writeByte((byte) (mShowNewTip ? 1 : 0));
        parcel.writeString(mWapUrl);
        parcel.writeLong(mGroupId);
        parcel.writeInt(mPosition);
        parcel.writeString(mShareUrl);
        parcel.writeInt(mLabelStyle);
        parcel.writeString(mLabel);
    }


    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getShareUrl() {
        return mShareUrl;
    }

    /** Media accounts are shared to QQ without their icon. */
    @Override
    public int getUseImage4QQShare() {
        return 0;
    }
}
