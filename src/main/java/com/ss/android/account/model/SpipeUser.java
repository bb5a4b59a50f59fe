/*
 * Extends BaseUser with profile data such as names, avatar, verification, platform and counts.
 * parseUser builds a user from a JSON object and marks it parsed. updateFields merges a newer copy
 * into this one, mostly keeping the old value wherever the newer copy carries null or an
 * out-of-range number. The relation flags still go through BaseUser, so a parsed user shares them
 * with other users of the same id.
 */
package com.ss.android.account.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.image.model.ImageInfo;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpipeUser extends BaseUser implements Serializable {
    /** Hash of the user's mobile number */
    public String mMobileHash;

    /** The user's screen name */
    public String mScreenName;

    /** The user's name */
    public String mName;

    /** The user's timestamp of account creation */
    public long mCreateTime = -1;

    /** The user's avatar url */
    public String mAvatarUrl;

    /** The user's description */
    public String mDescription;

    /** The user's description of verified content */
    public String mVerifiedContent;

    /** Extra last update */
    public String mLastUpdate;

    /** The platform of 3rd auth */
    public String mPlatform;

    /** The displayed user information of 3rd auth */
    public String mPlatformScreenName;

    /** The reason of recommend user */
    public String mReason;

    /** The description of verified agency */
    public String mVerifiedAgency;

    public boolean mShowSpringFestivalIcon;

    /** List of author badge images */
    public List<ImageInfo> mAuthorBadges;

    /** Spring festival scheme */
    public String mSpringFestivalScheme;

    /**
     * Null means the JSON gave no user_verified key, which updateFields treats as unknown and does
     * not copy over.
     */
    public Boolean mUserVerified = null;
    /**
     * Starts false, not null, so a user built directly or parsed without a type key still replaces
     * the other side's value in updateFields.
     */
    public Boolean mIsSnsFriend = false;

    /** Mark the user is new user or not */
    public int mIsNew = -1;

    public int mFollowCount = 0;
    public int mFanCount = 0;
    public int mSubscribeCount = 0;//订阅数
    public int mLikeCount = 0; //赞数

    /**
     * Returns null for a null object or a user_id that is missing or not positive; for example,
     * {"user_id":0} gives null. Other fields fall back to the defaults passed to each opt call.
     */
    public static SpipeUser parseUser(JSONObject data) throws JSONException {
        if (data == null)
            return null;
        long userId = data.optLong("user_id", 0);
        if (userId <= 0)
            return null;

        SpipeUser user = new SpipeUser(userId);
        user.mShowSpringFestivalIcon = JsonHelper.optBoolean(data, "show_spring_festival_icon", false);
        // The true flag is handed through to ImageInfo.optImageList as is.
        user.mAuthorBadges = ImageInfo.optImageList(data, "author_badge", true);
        // Read without a default, so by org.json rules a missing key yields the empty string, not
        // null.
        user.mSpringFestivalScheme = data.optString("spring_festival_scheme");
        user.mCreateTime = data.optLong("create_time", -1);
        user.mName = data.optString("name", null);
        user.mScreenName = data.optString("screen_name", null);
        user.mDescription = data.optString("description", null);
        user.mAvatarUrl = data.optString("avatar_url", null);
        // When avatar_url is missing or empty, the user_profile_image_url key is tried next.
        if (StringUtils.isEmpty(user.mAvatarUrl)) {
            user.mAvatarUrl = data.optString("user_profile_image_url", null);
        }
        user.extractIsFollowing(data);
        user.extractIsFollowed(data);
        // Only type 1 marks an SNS friend; any other type present sets false, and an absent type
        // keeps the field's false.
        if (data.has("type")) {
            user.mIsSnsFriend = data.optInt("type") == 1;
        }
        user.mLastUpdate = data.optString("last_update", null);
        // display_info, when present, replaces last_update, even if its value leads optString to
        // null.
        if (data.has("display_info")) {
            user.mLastUpdate = data.optString("display_info", null);
        }
        if (data.has("user_verified")) {
            user.mUserVerified = data.optBoolean("user_verified");
        }
        user.mVerifiedContent = data.optString("verified_content", null);
        user.mPlatform = data.optString("platform", null);
        user.mPlatformScreenName = data.optString("platform_screen_name", null);
        // A missing reason_type gives -1, overwriting BaseUser's 0 default.
        user.mReasonType = data.optInt("reason_type", -1);
        user.mReason = data.optString("recommend_reason", null);
        user.mIsNew = data.optInt("is_newer", -1);
        user.mMobileHash = data.optString("mobile_hash", null);
        user.extractIsBlocked(data);
        user.extractIsBlocking(data);
        user.extractMessageUserId(data);
        // Counts default to 0 when absent, which updateFields still counts as valid and copies.
        user.mFollowCount = data.optInt("followings_count", 0);
        user.mFanCount = data.optInt("followers_count", 0);
        user.mSubscribeCount = data.optInt("pgc_like_count", 0);
        user.mLikeCount = data.optInt("entity_like_count", 0);
        user.mVerifiedAgency = data.optString("verified_agency", null);
        // Set last, so the parsed flag is true only once every field above has been read.
        user.setIsParsed(true);
        return user;
    }

    /**
     * Sets mIsNew to 0, overriding the -1 initializer, so a directly built user counts as not new
     * while parseUser overwrites it from is_newer.
     */
    public SpipeUser(long userId) {
        super(userId);
        mIsNew = 0;
    }

    /**
     * other must not be null: the base call tolerates null, but the reads below do not. Most
     * fields keep the current value when other's is null or out of range; for example, other.mName
     * null keeps this.mName, while other.mName "a" replaces it.
     */
    public void updateFields(SpipeUser other) {
        super.updateFields(other);
        this.mAvatarUrl = other.mAvatarUrl != null ? other.mAvatarUrl : mAvatarUrl;
        this.mScreenName = other.mScreenName != null ? other.mScreenName : mScreenName;
        this.mName = other.mName != null ? other.mName : mName;
        // Creation time needs a positive value, so other's -1 default keeps the current one; the
        // counts below accept 0.
        this.mCreateTime = other.mCreateTime > 0 ? other.mCreateTime : mCreateTime;
        this.mUserVerified = other.mUserVerified != null ? other.mUserVerified : mUserVerified;
        this.mDescription = other.mDescription != null ? other.mDescription : mDescription;
        this.mVerifiedContent = other.mVerifiedContent != null ? other.mVerifiedContent : mVerifiedContent;
        this.mIsSnsFriend = other.mIsSnsFriend != null ? other.mIsSnsFriend : mIsSnsFriend;
        this.mLastUpdate = other.mLastUpdate != null ? other.mLastUpdate : mLastUpdate;
        this.mPlatform = other.mPlatform != null ? other.mPlatform : mPlatform;
        this.mPlatformScreenName = other.mPlatformScreenName != null ? other.mPlatformScreenName : mPlatformScreenName;
        // Only a non-negative value replaces mIsNew, so other's -1 from a missing is_newer keeps
        // the current value.
        this.mIsNew = other.mIsNew >= 0 ? other.mIsNew : mIsNew;
        this.mReason = other.mReason != null ? other.mReason : mReason;
        this.mMobileHash = other.mMobileHash != null ? other.mMobileHash : mMobileHash;
        this.mFollowCount = other.mFollowCount >= 0 ? other.mFollowCount : mFollowCount;
        this.mFanCount = other.mFanCount >= 0 ? other.mFanCount : mFanCount;
        this.mSubscribeCount = other.mSubscribeCount >= 0 ? other.mSubscribeCount : mSubscribeCount;
        this.mLikeCount = other.mLikeCount >= 0 ? other.mLikeCount : mLikeCount;
        this.mVerifiedAgency = other.mVerifiedAgency != null ? other.mVerifiedAgency : mVerifiedAgency;

        // These three are copied without any check, so a null badge list or scheme in other clears
        // this user's value.
        this.mShowSpringFestivalIcon = other.mShowSpringFestivalIcon;
        this.mAuthorBadges = other.mAuthorBadges;
        this.mSpringFestivalScheme = other.mSpringFestivalScheme;
    }
}
