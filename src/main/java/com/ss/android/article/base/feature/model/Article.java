/*
 * Holds one article item of the feed and fills it from server JSON. parseFields, also reached
 * through parseJson, reads a whole article object, and part of that parse only runs when
 * BaseAppData.shouldParseArticleInfo allows it. parseField handles single keys that need custom
 * work. appendExtraData packs a subset of fields into the extraJson string, and parseExtraData
 * unpacks it. Those two use the same key set and must change together. copyFrom merges another
 * instance of the item into this one. The many boolean helpers read bits of groupFlags together
 * with articleType, videoType and preloadWeb.
 */
package com.ss.android.article.base.feature.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.feature.detail.model.RelatedArticle;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.json.CacheMember;
import com.ss.android.common.util.json.JsonExtraHandler;
import com.ss.android.common.util.json.JsonFieldHandler;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.common.util.json.KeyName;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.BaseItem;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.BaseAppData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a share payload through the ShareInfo getters further down. It is also its own JSON
 * target: parseJson hands the whole object to parseFields, parseField claims single keys, and
 * skipField never asks to skip one.
 */
@CacheMember
public class Article extends BaseItem implements ShareInfo, JsonFieldHandler, JsonExtraHandler {
    /**
     * The same key names the hot-comment array in server answers and in extraJson, so parseFields,
     * parseField, parseExtraData and appendExtraData all go through this constant.
     */
    private static final String ZZ_COMMENT = "zzcomment";
    private static final String TAG = "Article";

    /**
     * Values 0 and 1 are read by isTranscoded and isWebArticle. isArticle also requires a
     * non-empty articleUrl.
     */
    @KeyName(value = "article_type")
    public int articleType;
    @KeyName(value = "article_sub_type")
    public int articleSubType;
    @KeyName(value = "article_url")
    public String articleUrl;
    @KeyName(value = "article_alt_url")
    public String articleAltUrl;
    /**
     * Read by shouldPreload and isPreloadType. 1 allows preloading on any connected network, 2
     * allows it only on Wi-Fi, and 3 is the preload type that shouldPreload does not accept. Any
     * other value never preloads.
     */
    @KeyName(value = "preload_web")
    public int preloadWeb = 0;
    @KeyName(value = "display_url")
    public String displayUrl;
    @KeyName(value = "display_title")
    public String displayTitle;
    /**
     * Compared with GROUP_TYPE_UGC_VIDEO in isNewVersion; only that group type reacts to a changed
     * item version.
     */
    @KeyName(value = "group_type")
    public int groupType = 0;
    @KeyName(value = "item_version")
    public long itemVersion = 0;

    @KeyName(value = "subject_group_id")
    public long subjectGroupId = 0;
    @KeyName(value = "subject_label")
    public String subjectLabel;

    public boolean unusedFlag = false;
    @KeyName(value = "tc_head_text")
    public String tcHeadText;

    /**
     * A level of 2 alone makes isSpecialLayout true.
     */
    @KeyName(value = "natant_level")
    public int natantLevel = 0;
    /**
     * Bit set read by the flag helpers and by isValid; the GROUP_FLAG and BASE_FLAG constants near
     * the end name the bits.
     */
    @KeyName(value = "group_flags")
    public int groupFlags = 0;

    @KeyName(value = "open_url")
    public String openUrl;
    @KeyName(value = "outer_schema")
    public String outerSchema;
    @KeyName(value = "open_page_url")
    public String openPageUrl;

    @KeyName(value = "video_id")
    public String videoId;
    @KeyName(value = "video_duration")
    public int videoDuration;

    @KeyName(value = "tags")
    public List<String> tags;

    @KeyName(value = "source")
    public String source;
    @KeyName(value = "title")
    public String title;
    @KeyName(value = "abstract")
    public String abstractText;
    @KeyName(value = "media_name")
    public String mediaName;
    @KeyName(value = "reason")
    public String reason;
    @KeyName(value = "url")
    public String url;
    @KeyName(value = "middle_image")
    public ImageInfo middleImage;
    /**
     * Only the first element of the server's large_image_list array becomes this single image,
     * while largeImageJson keeps the whole array text.
     */
    @KeyName(value = "large_image_list")
    public ImageInfo largeImage;
    @KeyName(value = "publish_time")
    public long publishTime;
    @KeyName(value = "image_list")
    public List<ImageInfo> imageList;
    /**
     * Raw JSON text of the last image list, large image array, middle image and single comment
     * that parsed. parseFields resets each to the empty string before re-reading its key, so each
     * stays empty when the key is missing or its value does not parse.
     */
    public String imageListJson = "";
    public String largeImageJson = "";
    public String middleImageJson = "";
    public String commentJson = "";
    /**
     * Assigned only by copyFrom in this class. getUrl and hasRelated read it, so it stays null
     * unless another instance or outside code supplies it.
     */
    public List<RelatedArticle> relatedArticles;
    @KeyName(value = "media_info")
    public MediaAccount mediaInfo;
    /**
     * Set only when MediaAccount.parse returns an object. appendExtraData stores this text, and
     * parseExtraData rebuilds mediaInfo from it.
     */
    public String mediaInfoJson;

    @KeyName(value = "comment")
    public ActionRecord comment;
    @KeyName(value = "comments")
    public List<ActionRecord> comments;
    /**
     * Raw text of the comments array, written only when at least one entry parsed to a record; it
     * round-trips through extraJson under the comments key.
     */
    public String commentsJson;
    @KeyName(value = "zzcomment")
    public List<ActionRecord> zzComments;
    /**
     * Same rule as commentsJson, for the hot-comment array stored under ZZ_COMMENT.
     */
    public String zzCommentsJson;

    /**
     * Defaults to true. extraJson stores it as 1 or 0, and parseExtraData reads it back with a
     * default of 1, so a missing key still gives true.
     */
    @KeyName(value = "ignore_web_transform")
    public boolean ignoreWebTransform = true;
    @KeyName(value = "is_original")
    public boolean isOriginal;
    /**
     * The string appendExtraData builds and parseExtraData reads back. The two methods write and
     * read the same keys, so a new extra field must be added to both.
     */
    public String extraJson;
    /**
     * copyFrom only ever raises this value, so a shorter duration from another instance never
     * replaces a longer one.
     */
    public long watchedDuration = 0;
    /**
     * Filled from video_detail_info.video_preloading_flag by parseVideoInfo; hasPreloading treats
     * any positive value as set.
     */
    private int videoPreloadingFlag = 0;

    public static final int SIMPLE_TYPE_BIG_IMG_HOR = 0;
    public static final int SIMPLE_TYPE_BIG_IMG_VERT = 1;

    /**
     * Ad data rebuilt from the top-level item JSON on each parseFields call. The two highlight
     * arrays hold flat [start, end] pairs from parseEntityMarks, or null when the ranges are
     * absent or rejected.
     */
    public static class AdInfo {
        public int[] titleHighlight;
        public int[] abstractHighlight;
        public int tip;
        public long adId;
        public String adLabel;
        public String adTrackUrl;
        public List<String> adTrackUrls;
        public String adClickTrackUrl;
        public List<String> adClickTrackUrls;
        public long goDetailCount;
        public String label;
        public int labelStyle;
    }

    /**
     * Replaced with a new AdInfo on every parseFields call, even when the JSON has no ad keys, so
     * it is not null after any parse.
     */
    @Deprecated
    public AdInfo highlight;

    private boolean impressed;
    public long clickTimestamp = 0;
    /**
     * Read by shouldPreload: a value of zero or less lets preloading run without forceLoad.
     */
    public long cacheTimestamp = 0;

    /**
     * entity related Data
     */
    @KeyName(value = "entity_style")
    public int entityStyle;
    @KeyName(value = "entity_id")
    public long entityId;
    @KeyName(value = "entity_word")
    public String entityWord;
    @KeyName(value = "entity_text")
    public String entityText;
    /**
     * Flat array of [start, end] offsets built by parseEntityMarks from entity_mark.
     * entityMarkJson keeps the raw array text, or null when the key is absent.
     */
    @KeyName(value = "entity_mark")
    public int[] entityMark;
    private String entityMarkJson;
    @KeyName(value = "entity_followed")
    public int entityFollowed;
    @KeyName(value = "entity_scheme")
    public String entityScheme;
    @KeyName(value = "tiny_toutiao_url")
    public String tinyToutiaoUrl;

    public String extraInfo;
    @KeyName(value = "concern_id")
    public long concernId;
    @KeyName(value = "gallary_image_count")
    public int gallaryImageCount;
    /**
     * Any positive value makes isGallery true; both gallery fields round-trip through extraJson.
     */
    @KeyName(value = "gallary_flag")
    public int gallaryFlag;

    /**
     * isAdAvailable delegates to this helper's isValid and answers false while it is null.
     */
    public AdModel adTrackHelper;
    public int readCount;
    public boolean videoFlag;
    public boolean offlineFlag;
    // 0 once the server reports the article deleted
    public int status;
    // whether the item action in flight (favorite or unfavorite) turns the state on
    public boolean actionActive;
    @KeyName(value = "web_content")
    public String webContent;

    // the article info answer asks for a reload of the counts (need_refresh); pendingCount is
    // the number of the user's own actions not yet reflected in the counts
    public boolean needsRefresh;
    public long pendingCount;
    // the author's avatar as the article info answer gives it
    public String avatarUrl;
    // the group a media account page opens with (the article's own group unless the answer names one)
    public long preloadGroupId;
    // video album of a video article (album_id) and the CDN host the video answer swaps in
    public long albumId;
    public String replacedHost;
    // reading position in the detail page, kept while the page is open
    public int readPosition;
    // video_detail_info.play_type
    public int videoPlayType;
    // the labels of the hot comments (zz_comment "label"), by comment id
    public final java.util.Map<Long, String> commentLabels = new java.util.HashMap<Long, String>();
    // the topic (forum) the article belongs to: "forum_info" {forum_id, forum_name, schema,
    // is_followed}; the dislike menu offers to follow it
    public long topicId;
    /**
     * The topic fields are overwritten by parseFields only when forum_info is an object; otherwise
     * their earlier values remain.
     */
    public String topicName;
    public String topicSchema;
    public int topicFollowed;

    /**
     * Besides groupType, these two values are compared with articleType in isTypeZeroWithFlag and
     * isTypeOneWithFlag.
     */
    public static final int GROUP_TYPE_ARTICLE_WEBVIEW = 0;
    public static final int GROUP_TYPE_UGC_VIDEO = 1;

    /**
     * Passes ItemType.ARTICLE and the ids to BaseItem; every field declared here keeps its initial
     * value until a parse or copyFrom call.
     */
    public Article(long groupId, long itemId, int aggrType) {
        super(ItemType.ARTICLE, groupId, itemId, aggrType);
    }

    /**
     * True only for the two big-image layout codes, 0 and 1.
     */
    public static boolean isSimpleType(int type) {
        return type == SIMPLE_TYPE_BIG_IMG_HOR || type == SIMPLE_TYPE_BIG_IMG_VERT;
    }

    /**
     * Prefers the item id when it is positive: item 123 gives "i_123", while item 0 with group 45
     * gives "g_45". getItemKey applies the same rule to the instance's own ids.
     */
    public static String buildItemKey(long groupId, long itemId) {
        return itemId > 0 ? "i_" + itemId: "g_" + groupId;
    }

    /**
     * Merges another copy of the same item into this instance, and most fields are overwritten
     * outright. abstractText is taken only when the other one is non-empty. banComment is taken
     * only when the other is true, so it is never cleared here. watchedDuration is taken only when
     * larger. Lists, images and JSON objects are shared by reference rather than cloned. Fields
     * such as tags, subjectLabel, hasVideo, the topic fields and highlight are not copied.
     */
    public void copyFrom(Article other) {
        // A null argument or this same instance is ignored, so merging with itself does nothing.
        if (other == null || other == this) {
            return;
        }
        copyFromBase(other);
        this.source = other.source;
        this.title = other.title;
        this.url = other.url;
        this.publishTime = other.publishTime;
        if (!StringUtils.isEmpty(other.abstractText)) {
            this.abstractText = other.abstractText;
        }
        this.imageList = other.imageList;
        this.relatedArticles = other.relatedArticles;
        this.largeImage = other.largeImage;
        this.middleImage = other.middleImage;
        this.comment = other.comment;
        if (other.banComment) {
            this.banComment = other.banComment;
        }
        this.comments = other.comments;
        this.articleType = other.articleType;
        this.articleSubType = other.articleSubType;
        this.articleUrl = other.articleUrl;
        this.articleAltUrl = other.articleAltUrl;
        this.preloadWeb = other.preloadWeb;
        this.displayUrl = other.displayUrl;
        this.displayTitle = other.displayTitle;
        this.groupType = other.groupType;
        this.itemVersion = other.itemVersion;
        this.subjectGroupId = other.subjectGroupId;
        this.natantLevel = other.natantLevel;
        this.groupFlags = other.groupFlags;
        this.tcHeadText = other.tcHeadText;
        this.openUrl = other.openUrl;
        this.openPageUrl = other.openPageUrl;
        this.outerSchema = other.outerSchema;
        this.videoId = other.videoId;
        this.videoDuration = other.videoDuration;
        this.reason = other.reason;
        this.mediaName = other.mediaName;
        this.mediaInfoJson = other.mediaInfoJson;
        this.mediaInfo = other.mediaInfo;
        this.comments = other.comments;
        this.commentsJson = other.commentsJson;
        this.zzComments = other.zzComments;
        this.zzCommentsJson = other.zzCommentsJson;
        this.userLike = other.userLike;
        this.likeCount = other.likeCount;

        if (other.watchedDuration > this.watchedDuration) {
            this.watchedDuration = other.watchedDuration;
        }
        this.directPlay = other.directPlay;
        this.videoWatchCount = other.videoWatchCount;
        this.showPgcSubscribe = other.showPgcSubscribe;
        this.videoSubjectId = other.videoSubjectId;
        this.detailVideoLargeImage = other.detailVideoLargeImage;
        this.gallaryFlag = other.gallaryFlag;
        this.gallaryImageCount = other.gallaryImageCount;
        this.entityStyle = other.entityStyle;
        this.entityFollowed = other.entityFollowed;
        this.entityId = other.entityId;
        this.entityWord = other.entityWord;
        this.entityText = other.entityText;
        this.entityMark = other.entityMark;
        this.entityMarkJson = other.entityMarkJson;
        this.entityScheme = other.entityScheme;
        this.tinyToutiaoUrl = other.tinyToutiaoUrl;
        this.wapHeaders = other.wapHeaders;
        this.ignoreWebTransform = other.ignoreWebTransform;
        this.adTrackHelper = other.adTrackHelper;
        this.videoPlayInfo = other.videoPlayInfo;
    }

    public Pair<String, Long> getVideoPlayInfo() {
        return this.videoPlayInfo;
    }

    /**
     * Values of zero or less are ignored, so this setter cannot clear a stored impression time.
     * The debug line is only built when Logger debugging is on.
     */
    public void setImpressionTime(long impressionTimeStamp) {
        if (impressionTimeStamp > 0) {
            if (Logger.debug()) {
                Logger.d(TAG, "set impression : gid = " + groupId + ", iid = "  + itemId + ", aggr_type = " + aggrType + ", title = " + title
                    + ", ts = " + impressionTimeStamp);
            }
            this.impressionTimestamp = impressionTimeStamp;
        }
    }

    public void setImpressed(boolean impressed2) {
        this.impressed = impressed2;
    }

    public boolean isImpressed() {
        return impressed;
    }

    /**
     * True only for group type 1 with a differing version. For example, stored 3 and given 4 on a
     * UGC video gives true, while any version on group type 0 gives false.
     */
    public boolean isNewVersion(long itemVer) {
        return groupType == Article.GROUP_TYPE_UGC_VIDEO && itemVer != itemVersion;
    }

    /**
     * The context is not read; the answer depends only on adTrackHelper.
     */
    public boolean isAdAvailable(Context context) {
        return adTrackHelper != null ? adTrackHelper.isValid() : false;
    }

    /**
     * Builds an ActionRecord from one comment object. It returns null when comment_id is missing
     * or not positive, which every caller uses to drop the entry. Counts and flags fall back to
     * zero or false when their keys are missing. A null object throws, and every caller catches
     * that.
     */
    public static ActionRecord parseComment(JSONObject json) {
        ActionRecord comment = new ActionRecord();
        comment.commentId = json.optLong("comment_id", 0);
        if (comment.commentId <= 0) {
            return null;
        }
        // Any positive number counts as true, here and for user_digg and user_bury.
        comment.fromFriend = json.optInt("from_friend", 0) > 0;
        comment.createTime = json.optLong("create_time");
        comment.userId = json.optLong("user_id");
        comment.userName = json.optString("screen_name");
        comment.avatarUrl = json.optString("avatar_url");
        comment.text = json.optString("text");
        comment.diggCount = json.optInt("digg_count");
        comment.buryCount = json.optInt("bury_count");
        comment.userDigg = json.optInt("user_digg") > 0;
        comment.userBury = json.optInt("user_bury") > 0;
        // The later reads replace the earlier ones. userName ends up as the user_name value, which
        // optString turns into an empty string when that key is missing, even if screen_name was
        // set.
        comment.commentId = json.optLong("comment_id");
        comment.replyCount = json.optInt("reply_count");
        comment.userId = json.optLong("user_id");
        comment.avatarUrl = json.optString("avatar_url");
        comment.userName = json.optString("user_name");
        comment.userVerified = json.optBoolean("user_verified");

        // The block flags are set only when their keys exist, so the SpipeUser otherwise keeps its
        // own defaults.
        comment.user = new SpipeUser(comment.userId);
        if (json.has("is_blocked")) {
            comment.user.setIsBlocked(JsonUtils.optBoolean(json, "is_blocked", false));
        }
        if (json.has("is_blocking")) {
            comment.user.setIsBlocking(JsonUtils.optBoolean(json, "is_blocking", false));
        }
        // media account info of the commenter
        JSONObject jsonMediaInfo = json.optJSONObject("media_info");
        if (jsonMediaInfo != null) {
            comment.mediaInfoJson = jsonMediaInfo.toString();
            comment.mediaName = jsonMediaInfo.optString("name");
            comment.mediaId = jsonMediaInfo.optString("media_id");
            // The media page link is built only for a non-empty media id.
            if (!StringUtils.isEmpty(comment.mediaId)) {
                comment.mediaUrl = "http://www.media-site.example/m" + comment.mediaId + "/";
            }
        }
        return comment;
    }

    /**
     * Turns up to 10 [start, length] pairs into a flat array of [start, end] pairs;
     * returns null when a pair is malformed, empty or overlaps the previous one.
     */
    private static int[] parseEntityMarks(JSONArray array) throws JSONException {
        // Worked example: [[2,3],[7,1]] gives [2,5,7,8]. [[2,3],[4,1]] gives null, because start 4
        // is before the previous end 5. Touching ranges such as [[2,3],[5,1]] are accepted.
        if (array != null && array.length() > 0) {
            int count = array.length();
            // More than 10 ranges are rejected outright rather than truncated.
            if (count > 10) {
                return null;
            }
            int[] mark = new int[count * 2];
            int printMax = 0;
            int index = 0;
            for (int i = 0; i < count; i++) {
                // getJSONArray and getInt throw JSONException for an entry that is not an array of
                // numbers; that exception reaches the caller instead of producing null.
                JSONArray item = array.getJSONArray(i);
                if (item.length() != 2) {
                    return null;
                }
                int start = item.getInt(0);
                int end = start + item.getInt(1);
                // printMax holds the previous range's end, so the ranges must come in ascending
                // order. A zero or negative length fails end <= start.
                if (start < printMax || end <= start) {
                    return null;
                }
                mark[index++] = start;
                mark[index++] = end;
                printMax = end;
            }
            return mark;
        }
        return null;
    }

    /**
     * Reads a video_detail_info object. videoId keeps its current value when its key is missing,
     * while the other fields fall back to 0 or false. A failed cover-image parse is swallowed, and
     * the cover then falls back to largeImage. largeImage must therefore already be parsed for
     * that fallback to apply.
     */
    private void parseVideoInfo(JSONObject json) {
        if (json != null) {
            videoId = json.optString("video_id", videoId);
            directPlay = JsonUtils.optBoolean(json, "direct_play", false);
            showPgcSubscribe = JsonUtils.optBoolean(json, "show_pgc_subscribe", false);
            videoWatchCount = json.optInt("video_watch_count");
            videoSubjectId = json.optLong("video_subject_id");
            videoType = json.optInt("video_type");
            videoPlayType = json.optInt("play_type");
            try {
                detailVideoLargeImage = ImageInfo.fromJson(json.optJSONObject("detail_video_large_image"), true);
            } catch (Exception e) {
                // ignore
            }
            // In parseFields, large_image_list is handled earlier in the same call when the
            // article-info gate is on, so this fallback sees the fresh image.
            if (detailVideoLargeImage == null && largeImage != null) {
                detailVideoLargeImage = largeImage;
            }
            videoPreloadingFlag = json.optInt("video_preloading_flag");
        }
    }

    /**
     * Replaces comments and commentsJson only when at least one entry yields a record, so a null,
     * empty or all-invalid array keeps the previous list. Any exception, such as an element that
     * is not an object, is logged and discards the partial list, leaving both fields unchanged.
     */
    public void parseComments(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                List<ActionRecord> localComments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    ActionRecord record = Article.parseComment(array.getJSONObject(i));
                    if (record != null) {
                        localComments.add(record);
                    }
                }
                if (localComments.size() > 0) {
                    this.comments = localComments;
                    this.commentsJson = array.toString();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * The list and its raw text are stored only when optImageList returns a non-empty list. A
     * caller that needs a missing list to empty imageList must clear it beforehand.
     */
    public void parseImageList(JSONArray array) throws JSONException {
        List<ImageInfo> images = ImageInfo.optImageList(array, false);
        if (images != null && !images.isEmpty()) {
            this.imageListJson = array.toString();
            this.imageList = images;
        }
    }

    /**
     * Sets comment to the parsed record, or to null when the object has no positive comment_id.
     */
    public void parseCommentObject(JSONObject self) throws JSONException {
        comment = Article.parseComment(self);
    }

    /**
     * Full parse of one article object. super.parseFields runs first, then the preload group,
     * topic and album. Next come the fields gated by shouldParseArticleInfo, then hot comments, ad
     * data and video data regardless of the gate. Most gated fields are reassigned with opt
     * defaults, so a key missing from the answer resets the old value. The exceptions are
     * user_like, like_count, comments, tags, wap_headers and reback_flag, which change only when
     * present.
     */
    @Override
    public void parseFields(JSONObject json) {
        super.parseFields(json);
        // preload_group_id defaults to the current groupId, so the article's own group is used
        // when the answer names none. albumId likewise keeps its current value when album_id is
        // missing.
        preloadGroupId = json.optLong("preload_group_id", groupId);
        JSONObject forum = json.optJSONObject("forum_info");
        if (forum != null) {
            topicId = forum.optLong("forum_id");
            topicName = forum.optString("forum_name");
            topicSchema = forum.optString("schema");
            topicFollowed = forum.optInt("is_followed");
        }
        albumId = json.optLong("album_id", albumId);

        // When the gate is off, only the ungated parts below still change the instance: hot
        // comments, the ad highlight, video detail and play info.
        boolean needAbstractInfo = BaseAppData.inst().shouldParseArticleInfo();
        if (needAbstractInfo) {
            // Article基本信息
            source = json.optString("source");
            title = json.optString("title");
            url = json.optString("url");
            displayUrl = json.optString("display_url");
            displayTitle = json.optString("display_title");
            city = json.optString("city");
            keywords = json.optString("keywords");
            publishTime = json.optLong("publish_time");
            hotScore = json.optInt("hot");
            hasImage = json.optBoolean("has_image");
            hasVideo = json.optBoolean("has_video");
            abstractText = json.optString("abstract");
            gallaryImageCount = json.optInt("gallary_image_count");
            gallaryFlag = json.optInt("gallary_flag");

            JSONObject jsonMediaInfo = json.optJSONObject("media_info");
            mediaInfo = MediaAccount.parse(jsonMediaInfo);
            if (mediaInfo != null) {
                mediaInfoJson = jsonMediaInfo.toString();
            }

            // Each image and comment field is cleared before its key is checked. An answer without
            // the key, or with a value that does not parse, leaves the field null with empty raw
            // text.
            imageList = null;
            imageListJson = "";
            if (json.has("image_list")) {
                try {
                    JSONArray array = json.optJSONArray("image_list");
                    parseImageList(array);
                } catch (Exception e) {
                    Logger.w(TAG, "parse image_list exception: " + e);
                }
            }

            comment = null;
            commentJson = "";
            if (json.has("comment")) {
                try {
                    JSONObject jsonComment = json.getJSONObject("comment");
                    parseCommentObject(jsonComment);
                    if (comment != null) {
                        commentJson = jsonComment.toString();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            // getJSONArray throws when comments is not an array. That case is logged, and the
            // existing comments stay because this key is not cleared beforehand.
            try {
                if (json.has("comments")) {
                    parseComments(json.getJSONArray("comments"));
                }
            } catch (JSONException je) {
                Logger.logException(je);
            }

            largeImage = null;
            largeImageJson = "";
            if (json.has("large_image_list")) {
                try {
                    JSONArray array = json.getJSONArray("large_image_list");
                    // Only the first element becomes largeImage; an empty array leaves it null.
                    if (array.length() > 0) {
                        largeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                        if (largeImage != null) {
                            largeImageJson = array.toString();
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            middleImage = null;
            middleImageJson = "";
            if (json.has("middle_image")) {
                try {
                    JSONObject obj = json.getJSONObject("middle_image");
                    middleImage = ImageInfo.fromJson(obj, false);
                    if (middleImage != null) {
                        middleImageJson = obj.toString();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            groupType = json.optInt("group_type");
            subjectLabel = json.optString("subject_label");
            itemVersion = json.optLong("item_version");
            subjectGroupId = json.optLong("subject_group_id");
            articleType = json.optInt("article_type");
            articleSubType = json.optInt("article_sub_type");
            articleUrl = json.optString("article_url");
            articleAltUrl = json.optString("article_alt_url");
            preloadWeb = json.optInt("preload_web");

            // The flag arrives as an integer; any positive value bans comments.
            banComment = json.optInt("ban_comment") > 0;
            natantLevel = json.optInt("natant_level");
            entityStyle = json.optInt("entity_style");
            entityId = json.optLong("entity_id");
            entityWord = json.optString("entity_word");
            entityText = json.optString("entity_text");
            tinyToutiaoUrl = json.optString("tiny_toutiao_url");
            // optJSONArray gives null for a missing or non-array value. entityMarkJson then
            // becomes null, and parseEntityMarks returns null, which clears entityMark. A
            // malformed entry throws instead, and that leaves entityMark at its earlier value.
            JSONArray entityMarkArr = json.optJSONArray("entity_mark");
            if (entityMarkArr != null) {
                entityMarkJson = entityMarkArr.toString();
            } else {
                entityMarkJson = null;
            }
            try {
                 entityMark = Article.parseEntityMarks(entityMarkArr);
            } catch (JSONException ex) {
                 ex.printStackTrace();
            }
            entityFollowed = json.optInt("entity_followed");
            entityScheme = json.optString("entity_scheme");
            concernId = json.optLong("concern_id");
            groupFlags = json.optInt("group_flags");
            tcHeadText = json.optString("tc_head_text");
            openUrl = json.optString("open_url");
            outerSchema = json.optString("outer_schema");
            openPageUrl = json.optString("open_page_url");
            videoId = json.optString("video_id");
            videoDuration = json.optInt("video_duration");
            // The like state changes only when these keys exist, so values toggled locally survive
            // answers that omit them.
            if (json.has("user_like")) {
                userLike = json.optBoolean("user_like");
            }
            if (json.has("like_count")) {
                likeCount = json.optInt("like_count");
            }
            try {
                // getJSONArray throws for a missing key; the exception is ignored and the earlier
                // ad video click URLs remain. The one-slot array is handed to parseTrackUrls, and
                // its slot is read back as the single URL.
                JSONArray adVideoClickTrackUrlsArray = json.getJSONArray("ad_video_click_track_urls");
                if (adVideoClickTrackUrlsArray != null) {
                    String[] urlOut = new String[1];
                    adVideoClickTrackUrls = AdModel.parseTrackUrls(adVideoClickTrackUrlsArray, urlOut);
                    adVideoClickTrackUrl = urlOut[0];
                }
            } catch (JSONException ignored) {
            }

            mediaName = json.optString("media_name");
            isOriginal = json.optBoolean("is_original");
            reason = json.optString("reason");
        }

        // Hot comments are parsed whether or not the article-info gate is on.
        if (json.has(ZZ_COMMENT)) {
            parseZzComments(json.optJSONArray(ZZ_COMMENT));
        }

        /**
         * Ad related highlight
         */
        highlight = new AdInfo();
        // Highlight ranges go through the same validation as entity marks, so rejected ranges
        // leave that highlight null. A thrown JSONException is swallowed and leaves the later
        // highlight unset.
        try {
            JSONObject jsonHighlight = json.optJSONObject("highlight");
            if (jsonHighlight != null) {
                JSONArray titleHighlightArr = jsonHighlight.optJSONArray("title");
                highlight.titleHighlight = Article.parseEntityMarks(titleHighlightArr);
                JSONArray abstractHighlightArr = jsonHighlight.optJSONArray("abstract");
                highlight.abstractHighlight = Article.parseEntityMarks(abstractHighlightArr);
            }
        } catch (Exception e) {
            // ignore
        }

        // These ad fields are read on every parse and fall back to 0 or empty strings when
        // missing.
        highlight.tip = json.optInt("tip");
        highlight.adId = json.optLong("ad_id");
        highlight.adLabel = json.optString("ad_label");
        String[] urlOut = new String[1];
        // Track URLs come from the first present key among ad_track_url_list, ad_track_url and
        // ad_track. opt returns the raw value, so an array or a string is passed on as it is.
        Object adTrackUrlObject = json.opt("ad_track_url_list");
        if (adTrackUrlObject == null) {
            adTrackUrlObject = json.opt("ad_track_url");
        }
        if (adTrackUrlObject == null) {
            adTrackUrlObject = json.opt("ad_track");
        }
        highlight.adTrackUrls = AdModel.parseTrackUrls(adTrackUrlObject, urlOut);
        highlight.adTrackUrl = urlOut[0];
        // The same one-slot array is reused here; its slot is read right after each parseTrackUrls
        // call.
        Object adClickTrackUrlObject = json.opt("ad_click_track_url_list");
        if (adClickTrackUrlObject == null) {
            adClickTrackUrlObject = json.opt("ad_click_track_url");
        }
        highlight.adClickTrackUrls = AdModel.parseTrackUrls(adClickTrackUrlObject, urlOut);
        highlight.adClickTrackUrl = urlOut[0];
        highlight.goDetailCount = json.optLong("go_detail_count", 0);
        highlight.label = json.optString("label");
        highlight.labelStyle = json.optInt("label_style");


        // The gate is consulted a second time, for reback_flag, tags and wap_headers.
        if (BaseAppData.inst().shouldParseArticleInfo()) {
            if (json.has("reback_flag")) {
                rebackFlag = json.optInt("reback_flag");
            }

            if (json.has("tags")) {
                try {
                    JSONArray jsonTags = json.optJSONArray("tags");
                    // A fresh list replaces the old one whenever the key exists. If the value is
                    // not an array, the exception is swallowed after the list was created, so tags
                    // ends up empty.
                    tags = new ArrayList<>();
                    final int len = jsonTags.length();
                    for (int i = 0; i < len; i++) {
                        String tag = jsonTags.optString(i);
                        if (tag != null) {
                            tags.add(tag);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            if (json.has("wap_headers")) {
                try {
                    wapHeaders = json.optJSONObject("wap_headers");
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // Video detail comes after large_image_list so the cover fallback in parseVideoInfo can
        // use largeImage. The raw text is kept for appendExtraData.
        JSONObject videoInfoJson = json.optJSONObject("video_detail_info");
        if (videoInfoJson != null) {
            parseVideoInfo(videoInfoJson);
            videoDetailInfoJson = videoInfoJson.toString();
        }

        String playInfo = json.optString("video_play_info");
        if (!TextUtils.isEmpty(playInfo)) {
            // The play info is paired with SystemClock.elapsedRealtime at parse time. That clock
            // counts through sleep and ignores wall-clock changes, so readers can tell how old the
            // info is. An empty or missing value keeps the earlier pair.
            videoPlayInfo = Pair.create(playInfo, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Per-key hook. It handles the keys listed here and returns true, and returns false for any
     * other key. Unlike parseFields, no gate applies. Each parse error is caught inside its own
     * branch, so one bad value does not stop the others.
     */
    @Override
    public boolean parseField(String key, Field field, JSONObject json) {
        boolean handled = true;
        if ("media_info".equals(key)) {
            JSONObject jsonMediaInfo = json.optJSONObject("media_info");
            mediaInfo = MediaAccount.parse(jsonMediaInfo);
            if (mediaInfo != null) {
                mediaInfoJson = jsonMediaInfo.toString();
            }
        } else if ("image_list".equals(key)) {
            // The list is cleared first; imageListJson changes only when a non-empty list parses.
            imageList = null;
            try {
                JSONArray array = json.optJSONArray("image_list");
                parseImageList(array);
            } catch (Exception e) {
                Logger.w(TAG, "parse image_list exception: " + e);
            }
        } else if ("comment".equals(key)) {
            comment = null;
            commentJson = "";
            try {
                JSONObject jsonComment = json.optJSONObject("comment");
                parseCommentObject(jsonComment);
                if (comment != null) {
                    commentJson = jsonComment.toString();
                }
            } catch (Exception e) {
                // ignore
            }
        } else if ("comments".equals(key)) {
            // A missing key passes null, which parseComments ignores, so the old comments stay.
            try {
                parseComments(json.optJSONArray("comments"));
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else if (ZZ_COMMENT.equals(key)) {
            try {
                parseZzComments(json.optJSONArray(ZZ_COMMENT));
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else if ("large_image_list".equals(key)) {
            largeImage = null;
            try {
                JSONArray array = json.optJSONArray("large_image_list");
                // optJSONArray returns null for a missing or non-array value. The
                // NullPointerException that follows lands in the catch and leaves largeImage null.
                if (array.length() > 0) {
                    largeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                    if (largeImage != null) {
                        largeImageJson = array.toString();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        } else if ("middle_image".equals(key)) {
            middleImage = null;
            middleImageJson = "";
            try {
                JSONObject obj = json.optJSONObject("middle_image");
                middleImage = ImageInfo.fromJson(obj, false);
                if (middleImage != null) {
                    middleImageJson = obj.toString();
                }
            } catch (Exception e) {
                // ignore
            }
        } else if ("entity_mark".equals(key)) {
            JSONArray entityMarkArr = json.optJSONArray("entity_mark");
            if (entityMarkArr != null) {
                entityMarkJson = entityMarkArr.toString();
            } else {
                entityMarkJson = null;
            }
            try {
                entityMark = Article.parseEntityMarks(entityMarkArr);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if ("ad_video_click_track_urls".equals(key)) {
            try {
                JSONArray adVideoClickTrackUrlsArray = json.getJSONArray("ad_video_click_track_urls");
                if (adVideoClickTrackUrlsArray != null) {
                    String[] urlOut = new String[1];
                    adVideoClickTrackUrls = AdModel.parseTrackUrls(adVideoClickTrackUrlsArray, urlOut);
                    adVideoClickTrackUrl = urlOut[0];
                }
            } catch (JSONException ignored) {
            }
        } else {
            // Any key not matched above is reported as unhandled.
            handled = false;
        }
        return handled;
    }

    /**
     * No key is ever skipped.
     */
    @Override
    public boolean skipField(String key, Field field, JSONObject json) {
        return false;
    }

    /**
     * Whole-object entry point; it runs parseFields, gate included.
     */
    @Override
    public void parseJson(JSONObject json) {
        parseFields(json);
    }

    @Override
    public boolean isValid() {
        // Valid when the article has video or groupFlags has bit 0x1. For example, flags 0x21
        // without video are valid, and 0x20 without video is not.
        return this.hasVideo || (this.groupFlags & BASE_FLAG_1) > 0;
    }

    @Override
    public ImageInfo getImage() {
        return largeImage;
    }

    @Override
    public List<ImageInfo> getImages() {
        return imageList;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getShareType() {
        // Comes from the app-wide setting, not from the article.
        return BaseAppData.inst().getShareType();
    }

    @Override
    public String getUrl() {
        // When groupFlags has 0x20000, articleType is 0 and at least one related article exists,
        // the first related article's subAbstract is returned. Otherwise the result is
        // abstractText.
        if (isTypeZeroWithFlag() && hasRelated()) {
            return relatedArticles.get(0).subAbstract;
        } else {
            return abstractText;
        }
    }

    @Override
    public String getDesc() {
        return videoId;
    }

    @Override
    public String getSummary() {
        return mediaName;
    }

    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    @Override
    public String getSubtitle() {
        // A fixed string, the same for every article.
        return "answer_detail";
    }

    @Override
    public int getGroupType() {
        // Returns aggrType, not the groupType field.
        return aggrType;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int getDiggCount() {
        return diggCount;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }

    @Override
    public boolean isVideo() {
        // videoFlag and offlineFlag are not set by any parse or copy method in this class.
        return videoFlag;
    }

    @Override
    public boolean isOffline() {
        return offlineFlag;
    }

    @Override
    public ImageInfo getCoverImage() {
        return middleImage;
    }

    @Override
    public String getItemKey() {
        // Same rule as buildItemKey.
        return itemId > 0 ? "i_" + itemId : "g_" + groupId;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * The item's share link marked with the channel it goes to (tt_from) and its source (utm_source).
     */
    @Override
    public String buildUrl(String from, String source) {
        return ShareUrlUtils.buildShareUrl(shareUrl, from, source);
    }

    public boolean isArticle() {
        // Requires articleType 1 and a non-empty articleUrl. hasTcHead, isAdLikeFlagged,
        // isNoImageFlagged, isNoDetail and shouldPreload all build on this check.
        return articleType == 1 && !StringUtils.isEmpty(articleUrl);
    }

    public boolean hasTcHead() {
        // Adds bit 0x10 and a non-empty head text to the isArticle test.
        return isArticle() && ((this.groupFlags & GROUP_FLAG_TOP10_HEAD) > 0) && !StringUtils.isEmpty(tcHeadText);
    }

    public boolean isAdLikeFlagged() {
        return isArticle() && ((this.groupFlags & GROUP_FLAG_4) > 0);
    }

    public boolean isAlbumType() {
        // Unlike isArticle, this does not require articleUrl.
        return articleType == 1 && articleSubType == 1;
    }

    public boolean isNoImageFlagged() {
        return isArticle() && ((this.groupFlags & GROUP_FLAG_NO_IMAGE) > 0);
    }

    public boolean isNoDetail() {
        // True for anything that fails isArticle, unless excluded is set.
        return !isArticle() && !excluded;
    }

    /**
     * Same replacement rules as parseComments, applied to zzComments and zzCommentsJson. Labels go
     * into commentLabels, keyed by comment id. That map is never cleared, so labels from earlier
     * answers remain, and a repeated id keeps its last label. Labels are added while parsing, so
     * an exception midway keeps the labels already added even though the list is dropped.
     */
    public void parseZzComments(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                List<ActionRecord> localComments = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ActionRecord record = Article.parseComment(item);
                    if (record != null) {
                        localComments.add(record);
                        // a hot comment's label ("热评") goes before it in the feed's comment line
                        String label = item.optString("label");
                        if (!TextUtils.isEmpty(label)) {
                            commentLabels.put(record.commentId, label);
                        }
                    }
                }
                if (localComments.size() > 0) {
                    this.zzComments = localComments;
                    this.zzCommentsJson = array.toString();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public boolean isPreloadType() {
        // shouldPreload accepts only 1 and 2, so this type never passes that check.
        return this.preloadWeb == 3;
    }

    public boolean isSpecialLayout() {
        // True for any of bits 0x1000, 0x2000 or 0x4000, or for natant level 2. For example, flags
        // 0x4000 alone return true.
        return (groupFlags & TCHEAD_FLAG_MASK) != 0 || (this.natantLevel == 2);
    }

    public boolean hasFlag20() {
        // Tests bit 0x20.
        return (this.groupFlags & BASE_FLAG_HAS_TOP_NEWS_TITLE) > 0;
    }

    /**
     * 0x1000 is checked first, so flags 0x3000 give 1. 0x2000 alone gives 2, and neither bit gives
     * 0.
     */
    public int getFlagLevel() {
        int flagLevel = 0;
        if ((this.groupFlags & GROUP_FLAG_5) > 0) {
            flagLevel = 1;
        } else if ((this.groupFlags & GROUP_FLAG_6) > 0) {
            flagLevel = 2;
        }
        return flagLevel;
    }

    public boolean hasFlag8000() {
        return (this.groupFlags & GROUP_FLAG_8) > 0;
    }

    public int getFlag10000() {
        // Reports bit 0x10000 as 0 or 1; for example, flags 0x10001 give 1.
        return ((this.groupFlags & GROUP_FLAG_9) > 0) ? 1 : 0;
    }

    /**
     * Covers the 0x1000 and 0x2000 bits that getFlagLevel reads, plus 0x4000.
     */
    public static final int TCHEAD_FLAG_MASK = 0x7000;

    public static final int GROUP_FLAG_TOP10_HEAD = 0x10;

    public static final int GROUP_FLAG_4 = 0x4;
    public static final int GROUP_FLAG_NO_IMAGE = 0x80;

    public static final int GROUP_FLAG_9 = 0x10000;
    public static final int GROUP_FLAG_5 = 0x1000;
    public static final int GROUP_FLAG_6 = 0x2000;
    public static final int GROUP_FLAG_8 = 0x8000;
    public static final int GROUP_FLAG_12 = 0x20000;

    public static final int BASE_FLAG_1 = 0x1;

    public static final int BASE_FLAG_HAS_TOP_NEWS_TITLE = 0x20;

    /**
     * Only read by isNoDetail; nothing in this class sets it.
     */
    public boolean excluded = false;

    @KeyName(value = "city")
    public String city;
    @KeyName(value = "keywords")
    public String keywords;
    @KeyName(value = "hot")
    public int hotScore;
    /**
     * Set only under the article-info gate; isValid and hasVideo() read it.
     */
    @KeyName(value = "has_video")
    public boolean hasVideo;
    @KeyName(value = "has_image")
    public boolean hasImage;
    @KeyName(value = "reback_flag")
    @Deprecated
    public int rebackFlag;
    @KeyName(value = "wap_headers")
    public JSONObject wapHeaders;
    /**
     * Null until a parse finds a non-empty video_play_info; copyFrom shares the pair as it is.
     */
    private Pair<String, Long> videoPlayInfo;

    /**
     * Video fields filled by parseVideoInfo from video_detail_info; keys missing there reset them
     * to 0 or false.
     */
    public boolean directPlay;
    public int videoWatchCount;
    public boolean showPgcSubscribe;
    public long videoSubjectId;
    public int videoType;
    public ImageInfo detailVideoLargeImage;
    /**
     * Raw video_detail_info text, written to extraJson only when non-empty.
     */
    private String videoDetailInfoJson;
    /**
     * The single URL from the last parseTrackUrls call on ad_video_click_track_urls; it is the
     * only form stored in extraJson.
     */
    public String adVideoClickTrackUrl;
    @KeyName(value = "ad_video_click_track_urls")
    public List<String> adVideoClickTrackUrls;

    /**
     * Parses the extra fields stored in extraJson.
     */
    public void parseExtraData() {
        // Fields are read with opt defaults, so a key missing from extraJson resets its field. An
        // empty extraJson changes nothing. A JSONException from the outer parse or from media_info
        // is logged and stops the remaining reads, keeping the fields already set.
        try {
            if (!StringUtils.isEmpty(extraJson)) {
                JSONObject jsonObject = new JSONObject(extraJson);

                videoId = jsonObject.optString("video_id");
                videoDuration = jsonObject.optInt("video_duration");
                // The stored value is the single URL text, so the list is rebuilt from it with
                // parseTrackUrlList.
                adVideoClickTrackUrl = jsonObject.optString("ad_video_click_track_urls");
                adVideoClickTrackUrls = AdModel.parseTrackUrlList(adVideoClickTrackUrl);
                impressionTimestamp = jsonObject.optLong("impression_timestamp");
                mediaName = jsonObject.optString("media_name");
                isOriginal = jsonObject.optBoolean("is_original");
                reason = jsonObject.optString("reason");
                userLike = jsonObject.optBoolean("user_like");
                likeCount = jsonObject.optInt("like_count");
                // optString gives an empty string when the key was left out, which skips the media
                // parse below. A string that is not an object throws and ends this method early.
                mediaInfoJson = jsonObject.optString("media_info");
                gallaryImageCount = jsonObject.optInt("gallary_image_count");
                gallaryFlag = jsonObject.optInt("gallary_flag");

                if (!StringUtils.isEmpty(mediaInfoJson)) {
                    mediaInfo = MediaAccount.parse(new JSONObject(mediaInfoJson));
                }
                entityStyle = jsonObject.optInt("entity_style");
                entityId = jsonObject.optLong("entity_id");
                entityWord = jsonObject.optString("entity_word");
                entityText = jsonObject.optString("entity_text");
                // appendExtraData stores the raw array text, or leaves the key out when it is
                // null. That reads back as an empty string here and leaves entityMark untouched.
                entityMarkJson = jsonObject.optString("entity_mark");
                tinyToutiaoUrl = jsonObject.optString("tiny_toutiao_url");

                if (entityMarkJson != null && entityMarkJson.length() > 0) {
                    try {
                        entityMark = Article.parseEntityMarks(new JSONArray(entityMarkJson));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                entityFollowed = jsonObject.optInt("entity_followed");
                entityScheme = jsonObject.optString("entity_scheme");
                concernId = jsonObject.optLong("concern_id");

                // Each nested list is parsed only when its text is non-empty, and a parse failure
                // is logged for that list alone.
                commentsJson = jsonObject.optString("comments");
                if (!StringUtils.isEmpty(commentsJson)) {
                    try {
                        parseComments(new JSONArray(commentsJson));
                    } catch (JSONException je) {
                        Logger.logException(je);
                    }
                }

                zzCommentsJson = jsonObject.optString(ZZ_COMMENT);
                if (!StringUtils.isEmpty(zzCommentsJson)) {
                    try {
                        parseZzComments(new JSONArray(zzCommentsJson));
                    } catch (JSONException je) {
                        Logger.logException(je);
                    }
                }

                // parseVideoInfo falls back to largeImage for the cover, so that image must
                // already be set for the fallback to work here.
                videoDetailInfoJson = jsonObject.optString("video_detail_info");
                if (!StringUtils.isEmpty(videoDetailInfoJson)) {
                    try {
                        parseVideoInfo(new JSONObject(videoDetailInfoJson));
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }
                // optJSONObject returns null for a missing key, which clears wapHeaders.
                wapHeaders = jsonObject.optJSONObject("wap_headers");
                ignoreWebTransform = jsonObject.optInt("ignore_web_transform", 1) > 0;
            }
        } catch (JSONException e) {
            Logger.d(TAG, "exception in parseExtraData : " + e.toString());
        }
    }

    /**
     * Serializes the extra fields into extraJson.
     */
    public void appendExtraData() {
        // Builds a new object and replaces extraJson only when every put succeeds. In org.json,
        // put with a null value removes the key, so null strings, a null wapHeaders and a null
        // entityMarkJson are left out. Nested lists are stored as their raw JSON text strings, not
        // as arrays.
        try {
            JSONObject extraDataObj = new JSONObject();
            extraDataObj.put("video_id", videoId);
            extraDataObj.put("video_duration", videoDuration);
            // Only the single click URL is stored, not the list; parseExtraData rebuilds the list
            // from it.
            extraDataObj.put("ad_video_click_track_urls", adVideoClickTrackUrl);
            extraDataObj.put("impression_timestamp", impressionTimestamp);
            extraDataObj.put("media_name", mediaName);
            extraDataObj.put("reason", reason);
            extraDataObj.put("user_like", userLike);
            extraDataObj.put("like_count", likeCount);
            extraDataObj.put("comments", commentsJson);
            extraDataObj.put(ZZ_COMMENT, zzCommentsJson);
            extraDataObj.put("media_info", mediaInfoJson);
            extraDataObj.put("gallary_image_count", gallaryImageCount);
            extraDataObj.put("gallary_flag", gallaryFlag);

            if (!StringUtils.isEmpty(videoDetailInfoJson)) {
                extraDataObj.put("video_detail_info", videoDetailInfoJson);
            }
            extraDataObj.put("entity_style", entityStyle);
            extraDataObj.put("entity_id", entityId);
            extraDataObj.put("entity_word", entityWord);
            extraDataObj.put("entity_text", entityText);
            extraDataObj.put("entity_mark", entityMarkJson);
            extraDataObj.put("entity_followed", entityFollowed);
            extraDataObj.put("entity_scheme", entityScheme);
            extraDataObj.put("concern_id", concernId);
            extraDataObj.put("is_original", isOriginal);
            extraDataObj.put("tiny_toutiao_url", tinyToutiaoUrl);
            extraDataObj.put("wap_headers", wapHeaders);
            extraDataObj.put("ignore_web_transform", ignoreWebTransform ? 1 : 0);
            extraJson = extraDataObj.toString();
        } catch (JSONException e) {
            Logger.d(TAG, "exception in appendExtraData : " + e.toString());
        }
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    /**
     * The play_type the video's play URLs are asked with (video_detail_info.play_type; 0 plain).
     */
    public int getVideoPlayType() {
        return videoPlayType;
    }

    public boolean needRefresh() {
        return needsRefresh;
    }

    public int getPosition() {
        return readPosition;
    }

    /**
     * The detail content (web_content) is loaded.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(webContent);
    }

    /**
     * article_type 0: the content was transcoded into the app's own page.
     */
    public boolean isTranscoded() {
        return articleType == 0;
    }

    /**
     * article_type 1: the article is the source's web page, opened in the in-app browser.
     */
    public boolean isWebArticle() {
        return articleType == 1;
    }

    /**
     * video_detail_info.video_type 1 is a live stream.
     */
    public boolean isLiveVideo() {
        return videoType == 1;
    }

    /**
     * An article of a topic (a subject label from the server).
     */
    public boolean isHotTopic() {
        return !TextUtils.isEmpty(subjectLabel);
    }

    public boolean isGallery() {
        return gallaryFlag > 0;
    }

    /**
     * Neither deleted nor disliked by the user.
     */
    public boolean isShowable(Context context) {
        // The context argument is not read; deleted and userDislike decide the result.
        return !deleted && !userDislike;
    }

    public boolean hasTimestamp() {
        // True once either a read time or an impression time is recorded.
        return this.readTimestamp > 0 || this.impressionTimestamp > 0;
    }

    public boolean hasRebackFlag() {
        return rebackFlag > 0;
    }

    public boolean isTypeZeroWithFlag() {
        // Bit 0x20000 with articleType 0; getUrl uses this to choose a related article's text.
        return ((this.groupFlags & GROUP_FLAG_12) > 0) && (articleType == GROUP_TYPE_ARTICLE_WEBVIEW);
    }

    public boolean isTypeOneWithFlag() {
        // Bit 0x20000 with articleType 1.
        return ((this.groupFlags & GROUP_FLAG_12) > 0)
                && (articleType == GROUP_TYPE_UGC_VIDEO);
    }

    public boolean hasRelated() {
        return this.relatedArticles != null && this.relatedArticles.size() > 0;
    }

    public boolean isVideoType() {
        // Same test as isLiveVideo.
        return videoType == 1;
    }

    public boolean hasValidVideo() {
        // Needs a video id and a detail cover with positive width and height. The cover may be the
        // largeImage fallback set by parseVideoInfo.
        return !StringUtils.isEmpty(videoId) && detailVideoLargeImage != null && (detailVideoLargeImage.mWidth > 0 && detailVideoLargeImage.mHeight > 0);
    }

    public boolean hasPreloading() {
        return videoPreloadingFlag > 0;
    }

    public boolean shouldPreload(NetworkUtils.NetworkType networkType, boolean forceLoad) {
        // Requires isArticle, preloadWeb 1 or 2, a network other than null or NONE, and either
        // forceLoad or no cache time yet. Mode 1 then passes on any such network, and mode 2 only
        // on Wi-Fi. For example, mode 2 on a mobile network returns false, and a cached article
        // with cacheTimestamp 5 returns false unless forceLoad is true.
        return isArticle() && (preloadWeb == 1 || preloadWeb == 2) && networkType != null && networkType != NetworkUtils.NetworkType.NONE
                && (forceLoad || cacheTimestamp <= 0)  && (preloadWeb == 1 || networkType == NetworkUtils.NetworkType.WIFI);
    }

}
