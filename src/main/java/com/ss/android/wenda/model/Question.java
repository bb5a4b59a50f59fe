/*
 * A question with its author, description, answer counts, concern tags and share data, which can
 * be passed between components as a Parcel and used as shareable web content. The ShareWebContent
 * getters read from mShareData rather than from the question's own fields, and return an empty
 * string when it is missing. The constants at the end name values for mStatus.
 */
package com.ss.android.wenda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.common.model.ShareData;
import com.ss.android.article.common.share.content.ShareWebContent;

import java.util.List;

public class Question implements Parcelable, ShareWebContent {
    public static final Parcelable.Creator<Question> CREATOR = new QuestionCreator();

    public String mQid;                   // 问题ID
    public String mTitle;                 // 标题
    public long mCreateTime;              // 发表时间
    public int mFollowCount;             // 关注数
    public boolean mIsFollow;             // 是否已关注
    public User mUser;                    // 用户对象
    public QuestionDesc mQuestionDesc;               // 问题描述
    public int mNiceAnswerCount;         // 精彩回答数
    public int mNormalAnswerCount;        // 普通回答数
    public List<ConcernTag> mConcernTags; // 关注标签
    public ShareData mShareData;
    public boolean mCanEdit;              // 编辑权限
    public boolean mCanDelete;            // 删除权限
    public boolean mShowEdit;             // 显示编辑框
    public boolean mShowDelete;           // 显示删除框
    public AnswerFoldReason mAnswerFoldReason;  // 问题的回答折叠原因
    public int mStatus;

    public Question() {
    }

    /**
     * Valid only when both the id and the title are non-empty.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(mQid) && !StringUtils.isEmpty(mTitle);
    }

    /**
     * Read order mirrors writeToParcel. The follow count, the follow flag and the edit and delete
     * flags are not in the parcel, so they come back as 0 or false.
     */
    protected Question(Parcel in) {
        mQid = in.readString();
        mTitle = in.readString();
        mCreateTime = in.readLong();
        mUser = in.readParcelable(User.class.getClassLoader());
        mQuestionDesc = in.readParcelable(QuestionDesc.class.getClassLoader());
        mNiceAnswerCount = in.readInt();
        mNormalAnswerCount = in.readInt();
        mShareData = in.readParcelable(ShareData.class.getClassLoader());
        mAnswerFoldReason = in.readParcelable(AnswerFoldReason.class.getClassLoader());
        mStatus = in.readInt();
        mConcernTags = in.createTypedArrayList(ConcernTag.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQid);
        dest.writeString(mTitle);
        dest.writeLong(mCreateTime);
        dest.writeParcelable(mUser, flags);
        dest.writeParcelable(mQuestionDesc, flags);
        dest.writeInt(mNiceAnswerCount);
        dest.writeInt(mNormalAnswerCount);
        dest.writeParcelable(mShareData, flags);
        dest.writeParcelable(mAnswerFoldReason, flags);
        dest.writeInt(mStatus);
        dest.writeTypedList(mConcernTags);
    }

    @Override
    public String getTitle() {
        // Returns the share title, not mTitle.
        return mShareData == null ? "" : mShareData.mTitle;
    }

    @Override
    public String getShareUrl() {
        return mShareData == null ? "" : mShareData.mShareUrl;
    }

    public String getContent() {
        return mShareData == null ? "" : mShareData.mContent;
    }

    public String getImageUrl() {
        return mShareData == null ? "" : mShareData.mImageUrl;
    }

    public String getShareSource() {
        return mShareData == null ? "" : mShareData.mShareSource;
    }

    public String getId() {
        // Returns mQid only when share data is present; otherwise it returns an empty string, even
        // if mQid is set.
        return mShareData == null ? "" : mQid;
    }

    public static final int NORMAL = 0;
    public static final int AUDITING = 1;
    public static final int RECOMMEND_MODIFY = 2;
    public static final int DENY = 3;
}
