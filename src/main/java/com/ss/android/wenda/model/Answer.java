/*
 * Holds one answer and makes it Parcelable, while its digg and bury state lives in a Sync object
 * shared by answer id. The id constructor fetches that Sync from a static cache, so every Answer
 * built with the same id sees and changes the same counts; an Answer rebuilt from a Parcel reads
 * its own Sync copy instead. diggAnswer and buryAnswer update the counts and call
 * notifyAnswerChanged, which posts an AnswerNotifier to the main thread for the listeners in
 * LISTENERS. Parcel fields are written and read in one fixed order.
 */
package com.ss.android.wenda.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.article.common.model.ShareData;
import com.ss.android.image.Image;

import java.util.List;

public class Answer implements Parcelable {

    static final WeakContainer<AnswerChangeListener> LISTENERS = new WeakContainer<AnswerChangeListener>();
    /**
     * Bound to the main looper so change notifications are posted to the UI thread, whichever
     * thread changes an answer.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final Parcelable.Creator<Answer> CREATOR = new AnswerCreator();

    public Answer(final String answerId) {
        // An empty id makes Sync.get return null, and the count getters then report 0 and false.
        mAnsId = answerId;
        mSync = Sync.get(answerId);
    }

    public int getDiggCount() {
        return mSync != null ? mSync.diggCount : 0;
    }

    public int getBuryCount() {
        return mSync != null ? mSync.buryCount : 0;
    }

    public boolean isBury() {
        return mSync != null ? mSync.isBury : false;
    }

    public boolean isDigg() {
        return mSync != null ? mSync.isDigg : false;
    }

    /**
     * Each call adds one to the shared count even when isDigg is already true; e.g. a count of 5
     * becomes 6. The notification is posted even when there is no Sync.
     */
    public void diggAnswer() {
        if (mSync != null) {
            mSync.diggCount += 1;
            mSync.isDigg = true;
        }
        notifyAnswerChanged(mAnsId);
    }

    public void buryAnswer() {
        if (mSync != null) {
            mSync.buryCount += 1;
            mSync.isBury = true;
        }
        notifyAnswerChanged(mAnsId);
    }

    /**
     * Empty ids are dropped; otherwise the notifier is posted, so listeners run later on the main
     * thread rather than inside this call.
     */
    public static void notifyAnswerChanged(final String answerId) {
        if (StringUtils.isEmpty(answerId)) {
            return;
        }
        MAIN_HANDLER.post(new AnswerNotifier(answerId));
    }

    public static void registerListener(AnswerChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterListener(AnswerChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public interface AnswerChangeListener {
        void onAnswerChanged(String answerId);
    }

    @Override
    public int hashCode() {
        // Hashes by id alone, in line with equals, which compares ids and treats two null ids as
        // equal.
        return mAnsId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o instanceof Answer)
                && (mAnsId == null ? ((Answer) o).mAnsId == null : mAnsId.equals(((Answer) o).mAnsId)));
    }

    public String mAnsId;                 // 回答ID
    public String mContent;               // 回答原始内容
    public User mUser;                    // 回答用户对象
    public AnswerAbstract mAnswerAbstract;           // 回答摘要对象
    public String mAnsUrl;                // 回答URL
    public ShareData mShareData;
    public UserPrivilege mPrivilege;      // 回答权限
    public long mCreateTime;             // 发表时间
    /**
     * Shared through Sync.get for answers built by id; a separate copy for answers read from a
     * Parcel.
     */
    public Sync mSync;                    // 回答同步状态
    public String mSchema;
    public boolean mIsShowBury;

    /**
     * Reads in exactly the order writeToParcel writes: id, content, create time, user, abstract,
     * URL, share data, privilege, sync, schema, and the bury flag as a byte. Changing one side
     * without the other shifts every later field.
     */
    protected Answer(Parcel in) {
        mAnsId = in.readString();
        mContent = in.readString();
        mCreateTime = in.readLong();
        mUser = in.readParcelable(User.class.getClassLoader());
        mAnswerAbstract = in.readParcelable(AnswerAbstract.class.getClassLoader());
        mAnsUrl = in.readString();
        mShareData = in.readParcelable(ShareData.class.getClassLoader());
        mPrivilege = in.readParcelable(UserPrivilege.class.getClassLoader());
        mSync = in.readParcelable(Sync.class.getClassLoader());
        mSchema = in.readString();
        mIsShowBury = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAnsId);
        dest.writeString(mContent);
        dest.writeLong(mCreateTime);
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mAnswerAbstract, flags);
        dest.writeString(mAnsUrl);
        dest.writeParcelable(mShareData, flags);
        dest.writeParcelable(mPrivilege, flags);
        dest.writeParcelable(mSync, flags);
        dest.writeString(mSchema);
        dest.writeByte(mIsShowBury ? (byte) 1 : (byte) 0);
    }

    /**
     * @return the answerUrl
     */
    public String getAnswerUrl() {
        return mAnsUrl;
    }

    /**
     * @param answerUrl the answerUrl to set
     */
    public void setAnswerUrl(String answerUrl) {
        this.mAnsUrl = answerUrl;
    }

    public String getAnswerId() {
        return mAnsId;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public User getUser() {
        return mUser;
    }

    public String getContent() {
        return mContent;
    }

    public List<Image> getThumbImageList() {
        // Returns null, not an empty list, when there is no abstract.
        return mAnswerAbstract == null ? null : mAnswerAbstract.mThumbImageList;
    }

    public List<Image> getLargeImageList() {
        return mAnswerAbstract == null ? null : mAnswerAbstract.mLargeImageList;
    }

    public boolean hasThumbImage() {
        // True only for a non-null, non-empty thumbnail list.
        return mAnswerAbstract != null && mAnswerAbstract.mThumbImageList != null && mAnswerAbstract.mThumbImageList.size() > 0;
    }

    public AnswerAbstract getAnswerAbstract() {
        return mAnswerAbstract;
    }

    public void setAnswerAbstract(AnswerAbstract answerAbstract) {
        this.mAnswerAbstract = answerAbstract;
    }

    public ShareData getShareData() {
        return mShareData;
    }

    /**
     * Per-answer digg, bury and read counters, shared between Answer objects through get.
     */
    public static class Sync implements Parcelable {
        public Sync() {
        }

        /**
         * Created lazily on the first get with a non-empty id.
         */
        private static WeakValueMap<String, Sync> sSyncMap;

        /**
         * The first call for an id creates and stores a Sync; later calls for that id get the same
         * object back while the map still holds it, e.g. get("a") twice returns one instance. An
         * empty id returns null and does not touch the map.
         */
        public static Sync get(String answerId) {
            if (StringUtils.isEmpty(answerId)) {
                return null;
            }

            if (sSyncMap == null) {
                sSyncMap = new WeakValueMap<String, Sync>();
            }

            Sync tmp = sSyncMap.get(answerId);
            if (tmp == null) {
                tmp = new Sync();
                sSyncMap.put(answerId, tmp);
            }

            return tmp;
        }

        /**
         * Field order matches writeToParcel, with booleans stored as the bytes 1 or 0.
         */
        protected Sync(Parcel in) {
            diggCount = in.readInt();
            isDigg = in.readByte() != 0;
            buryCount = in.readInt();
            isBury = in.readByte() != 0;
            readCount = in.readInt();
        }

        public int diggCount;            // 赞
        public int buryCount;
        public boolean isDigg;
        public boolean isBury;
        public int readCount;            // 点击次数

        public static final Parcelable.Creator<Sync> CREATOR = new AnswerSyncCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(diggCount);
            dest.writeByte(isDigg ? (byte) 1 : (byte) 0);
            dest.writeInt(buryCount);
            dest.writeByte(isBury ? (byte) 1 : (byte) 0);
            dest.writeInt(readCount);
        }
    }
}
