/*
 * Holds one entry of a feed list and fills it from server or cached JSON. Article cells (type 0)
 * are parsed through extractArticle. Other types go through extractOther, which dispatches to the
 * question-answer, shop-ad and ad extractors. Every extractor sets public fields and mirrors what
 * it read into extraData, a JSON object kept as a string on the cell. The boolean passed down
 * (isFreshCell or isFromHistory) decides three things: whether nested values are read as objects
 * or as strings, whether the ad fetch time is stamped now, and whether cell flags are written
 * back. The instance methods then read cellType, cellFlag, tip, videoStyle and itemId to decide
 * the cell's identity (equals, hashCode, getCellKey), its ad expiry and which parts of the cell
 * the list shows.
 */
package com.ss.android.article.base.feature.model;

import android.text.TextUtils;

import com.bytedance.article.depend.manager.GsonProxy;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.model.CellAdData;
import com.ss.android.article.base.feature.feed.model.DislikeWord;
import com.ss.android.article.base.feature.model.AppAdModel;
import com.ss.android.article.base.feature.feed.model.FeedItem;
import com.ss.android.article.base.feature.model.card.TabListItem;
import com.ss.android.article.base.imageutil.fps.FpsMonitor;
import com.ss.android.article.common.entity.wenda.WendaEntity;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRef {

    /**
     * Cell types accepted by isArticleCellType. That method scans the array linearly, so the order
     * of entries here carries no meaning.
     */
    public static int[] articleCellTypes = new int[] {0, 3, 9, 10, 1, 32};

    /**
     * isFeedCellType looks types up here with Arrays.binarySearch, so the array must stay sorted
     * in ascending order; an entry out of order can be reported as missing. getCellKey returns the
     * stored cellKey only for these types.
     */
    public static int[] feedCellTypes = new int[] {10, 16, 30, 36, 43, 44};

    /**
     * Built once at class load from feedCellTypes, giving "10,16,30,36,43,44". It works only
     * because feedCellTypes is declared above it; if the two lines are swapped, joinCellTypes
     * receives null and the string is empty. Later writes to feedCellTypes do not update this
     * string.
     */
    public static String feedCellTypeString = joinCellTypes(feedCellTypes);

    public String sourceDesc;
    public String sourceDescOpenUrl;
    public List<FeedItem> actionList;
    public boolean subscribed;
    public String verifiedContent;
    public int userVerified;
    public int readCount;
    public boolean userDislike;
    public long cacheTime;
    public boolean pinned;
    /**
     * Set by extractAppAd, and only when the parsed ad reports itself valid.
     */
    public VideoArticle feedAd;
    /**
     * Set by extractActionAd. When the ad is attached to an article cell, its actionType is forced
     * to 1.
     */
    public CallAdModel actionAd;
    /**
     * Set by extractLbsAd for type 30 cells whose shop ad is valid.
     */
    public ShopAd lbsAd;
    public WendaEntity wendaEntity;
    public int subIndex;
    public boolean isAdCard;
    public ImageInfo sourceIcon;
    public ImageInfo sourceIconNight;
    public CellAdData cellAd;
    public String infoDesc;
    public boolean hasAdStat;
    /**
     * Set to 3 when an app ad or action ad is attached to an article cell. shouldHideAd treats 0
     * as "no ad" for article cells.
     */
    public int adType;
    public List<String> statUrls;
    public String slotId;
    /**
     * A JSON object held as a string. Each appendExtra* call parses it, adds one key and writes
     * the whole string back. extractWenda, extractLbsAd, and the ad extractors for cell types 10
     * and 16 replace it with the raw input JSON.
     */
    public String extraData;
    public int cellFlagOverride;
    public long layoutTimestamp;
    public long refreshTime;
    /**
     * In extractArticleFields this is also the fallback logExtra for the ad button model, so it
     * must be read before the ad button is built.
     */
    public String logExtra;
    public String actionExtra;
    /**
     * Set through setReadTimestamp, which ignores values of zero or below and mirrors the value
     * into extraData.
     */
    public long readTimestamp;
    public boolean hasDetail;
    public boolean enabled;
    /**
     * One of the three flags that isPinned() ORs together. The extractors reset it to false when
     * is_stick is absent.
     */
    public boolean stick;
    /**
     * The extractors set -1 when stick_style is missing from the input.
     */
    public int stickStyle;
    public String stickLabel;
    public int galleryStyle;
    public String sourceOpenUrl;
    public String sourceAvatar;
    public int sourceIconStyle;
    public String source;
    public String reason;
    public String recommendUrl;

    /**
     * Final, so the list object is never replaced. The extractors clear it and refill it in place,
     * so any holder of this reference sees the new words.
     */
    public final List<DislikeWord> filterWords = new ArrayList<>();
    /**
     * Starts false, but the extractors set it to true whenever show_dislike is missing from the
     * input.
     */
    public boolean showDislike = false;
    /**
     * -1 means the input had no video_style. isSpecialStyle treats only the values 2 to 9 as
     * special.
     */
    public int videoStyle = -1;

    public int cellFlag = 267;

    /**
     * Default 1 matches the extractors' fallback. isNewStyle checks for 2 and isLayoutFour checks
     * for 4.
     */
    public int cellLayoutStyle = 1;

    public int extraCellType = -1;
    public int videoChannelAdType = 0;
    /**
     * Lifetime of an ad in seconds. Negative input is clamped to 0, and 0 means refreshExpired
     * never marks the cell expired.
     */
    public long expireSeconds = 0;
    /**
     * Epoch seconds (System.currentTimeMillis() / 1000), the base from which refreshExpired counts
     * expireSeconds.
     */
    public long adFetchTime = 0;
    /**
     * Computed by refreshExpired and cleared by clearExpire. Parsing sets it only from stored data
     * and never for fresh input.
     */
    public boolean adHasExpire = false;
    public boolean cellLayoutOverride = false;
    /**
     * Has the same name as the isPinned() method, which ORs this field with pinned and stick.
     */
    public boolean isPinned = false;
    public String extraTag = "";
    public String extraCategory = "";

    /**
     * Chooses which extractor applies and how getCellKey, getItemId, getCellTime and
     * getCellCategory answer.
     */
    public int cellType;
    public ArticleMeta ugcCell;
    /**
     * Together with cellType, the sole identity used by equals and hashCode. Its form depends on
     * the type: "behotTime-category" for articles, "id-category" for question-answer cells, and
     * the ad id as a string for ad cells, or "" when that id is not positive.
     */
    public String cellKey;
    public Article article;

    /**
     * category name.
     */
    public String categoryName;

    /**
     * Created empty by CellRef(int). The article constructor leaves this list and the lists below
     * null, and hasRelatedCells tolerates that.
     */
    public List<CellRef> relatedCells;

    public List<ActionItem> relatedItems;

    public List<MediaAccount> relatedUsers;

    public List<SpipeUser> followUsers;
    public List<TabListItem> tabItems;

    public long behotTime;
    public long groupId;
    /**
     * Bit set. Bit 1 is read by isTopTag and showPrimaryTip, bit 2 by isHotTag and
     * showSecondaryTip.
     */
    public int tip;
    /**
     * Holds the ad id on ad cells. isAd treats any positive value as an ad, and getItemId reads
     * this field for types 0, 9, 10, 16 and 30.
     */
    public long itemId;
    public String adLabel;
    public List<String> adTrackUrls;
    public String adTitle;
    public List<String> adClickTrackUrls;
    public String adDownloadUrl;
    public int[] adImageSizes;
    public int[] adImageIds;
    public long adActionTime;
    public String label;
    public int labelStyle;
    // how the list lays the cell out
    public int displayType;
    public int adDisplayType;
    public int adStyle;
    public int imageStyle;
    public int sourceType;
    public boolean isReused;
    // the order of a favorites list
    public long sortTime;
    public int sortIndex;
    // the "last read here" divider (cell type -1) and its neighbours
    public boolean isStale;
    public long prevFetchTime;
    public boolean beforeLastRead;
    public boolean afterLastRead;

    // what the article cell draws (FeedCellView): highlight ranges as start/end pairs for the
    // title and the abstract, the author's authority mark, the shown read/play count, a ready
    // comment-count label, and per-cell switches.
    public int[] titleKeywords;
    public int[] abstractKeywords;
    public int authorityType;
    public int viewCount;
    public String commentCountText;
    public boolean hideDivider;
    public boolean playClickDisabled;
    // what a tap on the source avatar opens (InfoLayout.Builder.avatarTarget)
    public Object avatarTarget;


    // append extra content . string type
    public static void appendExtraString(CellRef mCell, String key, String value) {
        if (mCell != null && !StringUtils.isEmpty(key) && value != null) {
            String origin = mCell.extraData;
            JSONObject jobj = null;
            try {
                if (!StringUtils.isEmpty(origin)) {
                    jobj = new JSONObject(origin);
                }
                if (jobj == null) {
                    jobj = new JSONObject();
                }
                jobj.put(key, value);
                mCell.extraData = jobj.toString();
            } catch (JSONException e) {
                Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            }
        }
    }

    // append extra content . long type
    public static void appendExtraLong(CellRef mCell, String key, long value) {
        // Same read, put and write-back as appendExtraString, for a long. There is no value check
        // because a primitive cannot be null. Unparseable extraData drops the value.
        if (mCell != null && !StringUtils.isEmpty(key)) {
            String origin = mCell.extraData;
            JSONObject jobj = null;
            try {
                if (!StringUtils.isEmpty(origin)) {
                    jobj = new JSONObject(origin);
                }
                if (jobj == null) {
                    jobj = new JSONObject();
                }
                jobj.put(key, value);
                mCell.extraData = jobj.toString();
            } catch (JSONException e) {
                Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            }
        }
    }


    // append extra content . int type
    public static void appendExtraInt(CellRef mCell, String key, int value) {
        // Same read, put and write-back as appendExtraString, for an int. extractCellFlags and
        // extractStickStyle use it. Unparseable extraData drops the value.
        if (mCell != null && !StringUtils.isEmpty(key)) {
            String origin = mCell.extraData;
            JSONObject jobj = null;
            try {
                if (!StringUtils.isEmpty(origin)) {
                    jobj = new JSONObject(origin);
                }
                if (jobj == null) {
                    jobj = new JSONObject();
                }
                jobj.put(key, value);
                mCell.extraData = jobj.toString();
            } catch (JSONException e) {
                Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            }
        }
    }


    // append extra content . boolean type
    public static void appendExtraBoolean(CellRef mCell, String key, boolean value) {
        // Same read, put and write-back as appendExtraString, for a boolean, which is stored as a
        // JSON boolean rather than as a string. Unparseable extraData drops the value.
        if (mCell != null && !StringUtils.isEmpty(key)) {
            String origin = mCell.extraData;
            JSONObject jobj = null;
            try {
                if (!StringUtils.isEmpty(origin)) {
                    jobj = new JSONObject(origin);
                }
                if (jobj == null) {
                    jobj = new JSONObject();
                }
                jobj.put(key, value);
                mCell.extraData = jobj.toString();
            } catch (JSONException e) {
                Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            }
        }
    }


    /**
     * Puts into a JSON object the caller owns and does not touch extraData. Null values are
     * skipped, so an absent field never creates a key. A JSON error is printed and not rethrown.
     */
    private static <T> void putJsonField(CellRef mCellRef, JSONObject dst, String key, T value) {
        if (value != null) {
            try {
                dst.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For each of eight keys, copies the cell's current value into dst when src is null or src
     * contains the key. A key the input omitted therefore keeps whatever dst already had. It
     * writes only into dst, so the caller must store dst back; extractArticleFields does that at
     * its end. Example: src has only "source", so only "source" is written.
     */
    public static void appendExtraFields(CellRef mCell, JSONObject dst, JSONObject src) {
        if (dst != null) {
            try {
                if (src == null || src.has("reason")) {
                    dst.put("reason", mCell.reason);
                }
                if (src == null || src.has("recommend_url")) {
                    dst.put("recommend_url", mCell.recommendUrl);
                }
                if (src == null || src.has("source")) {
                    dst.put("source", mCell.source);
                }
                if (src == null || src.has("is_subscribe")) {
                    dst.put("is_subscribe", mCell.subscribed);
                }
                if (src == null || src.has("source_desc")) {
                    dst.put("source_desc", mCell.sourceDesc);
                }
                if (src == null || src.has("source_desc_open_url")) {
                    dst.put("source_desc_open_url", mCell.sourceDescOpenUrl);
                }
                if (src == null || src.has("action_list")) {
                    dst.put("action_list", JsonUtils.toJson(mCell.actionList));
                }
                if (src == null || src.has("source_icon_style")) {
                    dst.put("source_icon_style", mCell.sourceIconStyle);
                }
            } catch (JSONException e) {
                Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            }
        }
    }


    /**
     * Plain holder of a key, a value, a count and an extra string, all public and mutable.
     */
    public static class CellRefTag {
        public String key;
        public String value;
        public int count;
        public String extra;

        public CellRefTag(String k, String v, int c, String e) {
            this.key = k;
            this.value = v;
            this.count = c;
            this.extra = e;
        }
    }

    /**
     * Starts an empty cell: key and category are empty strings, article and ugcCell are null, and
     * the five related lists are new empty lists.
     */
    public CellRef(int type) {
        cellType = type;

        ugcCell = null;
        cellKey = "";
        article = null;
        categoryName = "";

        relatedCells = new ArrayList<>();
        relatedItems = new ArrayList<>();
        relatedUsers = new ArrayList<>();
        followUsers  = new ArrayList<>();
        tabItems     = new ArrayList<>();
    }

    /**
     * Chains to CellRef(int), so the related lists exist, and then overrides the category and
     * behotTime.
     */
    public CellRef(int cellType, String categoryName, long behotTime) {
        this(cellType);
        this.categoryName = categoryName;
        this.behotTime = behotTime;
    }

    /**
     * Boxes the ints because TextUtils.join takes an Object array or an Iterable. A null or empty
     * array gives "". Example: {10, 16} gives "10,16".
     */
    public static String joinCellTypes(int[] cellTypes) {
        String ret = "";
        if (cellTypes != null && cellTypes.length != 0) {
            int SIZE = cellTypes.length;
            Integer[] cellTypesObj = new Integer[SIZE];
            for (int i = 0; i < SIZE; i++) {
                cellTypesObj[i] = cellTypes[i];
            }
            ret = TextUtils.join(",", cellTypesObj);
        }
        return ret;
    }

    /**
     * article must not be null because it is dereferenced at once. This constructor does not chain
     * to CellRef(int), so relatedCells, relatedItems, relatedUsers, followUsers and tabItems stay
     * null. The key is built from the article's behotTime; behotTime 1500 in category "news" gives
     * "1500-news".
     */
    public CellRef(String categoryName, long behotTime, Article article) {
        cellType = 0;
        this.categoryName = categoryName;
        this.behotTime = behotTime;
        groupId = article.groupId;
        cellKey = article.behotTime + "-" + categoryName;
        this.article = article;
        // Copies the ad fields from the article's highlight in the same way extractArticle does,
        // so both paths give equal field values for the same article.
        Article.AdInfo adInfo = article.highlight;
        if (adInfo != null) {
            this.tip = adInfo.tip;
            this.itemId = adInfo.adId;
            this.adLabel = adInfo.adLabel;
            this.adTrackUrls = adInfo.adTrackUrls;
            this.adTitle = adInfo.adTrackUrl;
            this.adClickTrackUrls = adInfo.adClickTrackUrls;
            this.adDownloadUrl = adInfo.adClickTrackUrl;
            this.adImageSizes = adInfo.titleHighlight;
            this.adImageIds = adInfo.abstractHighlight;
            this.adActionTime = adInfo.goDetailCount;
            this.label = adInfo.label;
            this.labelStyle = adInfo.labelStyle;
        }
    }

    /**
     * Shallow copy: lists, arrays and model objects end up shared between the two cells. Identity
     * and content are not copied: cellType, cellKey, categoryName, article, groupId, filterWords,
     * showDislike and the expiry fields. It does nothing when both arguments are the same object
     * or either is null.
     */
    public static void copyFrom(CellRef dst, CellRef src) {
        if (dst != src && dst != null && src != null) {
            dst.behotTime = src.behotTime;
            dst.tip = src.tip;
            dst.itemId = src.itemId;
            dst.adLabel = src.adLabel;
            dst.adTrackUrls = src.adTrackUrls;
            dst.adTitle = src.adTitle;
            dst.adClickTrackUrls = src.adClickTrackUrls;
            dst.adDownloadUrl = src.adDownloadUrl;
            dst.adImageSizes = src.adImageSizes;
            dst.adImageIds = src.adImageIds;
            dst.adActionTime = src.adActionTime;
            dst.label = src.label;
            dst.labelStyle = src.labelStyle;
            dst.logExtra = src.logExtra;
            dst.actionExtra = src.actionExtra;
            dst.adType = src.adType;
            dst.slotId = src.slotId;
            dst.actionAd = src.actionAd;
            dst.extraData = src.extraData;
            dst.cellAd = src.cellAd;
            dst.videoStyle = src.videoStyle;
            dst.cellFlag = src.cellFlag;
            dst.sourceIcon = src.sourceIcon;
            dst.sourceIconNight = src.sourceIconNight;
            dst.stick = src.stick;
            dst.cellFlagOverride = src.cellFlagOverride;
            dst.layoutTimestamp = src.layoutTimestamp;
            dst.stickLabel = src.stickLabel;
            dst.stickStyle = src.stickStyle;
            dst.galleryStyle = src.galleryStyle;
            dst.statUrls = src.statUrls;
            dst.sourceAvatar = src.sourceAvatar;
            dst.sourceOpenUrl = src.sourceOpenUrl;
            dst.reason = src.reason;
            dst.recommendUrl = src.recommendUrl;
            dst.source = src.source;
            dst.sourceDesc = src.sourceDesc;
            dst.sourceDescOpenUrl = src.sourceDescOpenUrl;
            dst.actionList = src.actionList;
            dst.sourceIconStyle = src.sourceIconStyle;
            dst.subIndex = src.subIndex;
            dst.videoChannelAdType = src.videoChannelAdType;
        }
    }


    /**
     * Correct only while feedCellTypes stays sorted. binarySearch returns a negative index for a
     * missing type.
     */
    public static boolean isFeedCellType(int cellType) {
        return Arrays.binarySearch(feedCellTypes, cellType) >= 0;
    }

    /**
     * Parses an article cell. The steps are: build the Article, extract the top-level fields, sync
     * the subscription flag, set key and group id, copy the highlight ad fields, and finally parse
     * any embedded ad. Returns false for null arguments, for cells whose type is not 0, or when
     * parsing throws.
     */
    public static boolean extractArticle(CellRef mCell, JSONObject jobj) {
        boolean success = false;
        if (mCell == null || jobj == null) {
            return false;
        }

        if (mCell.cellType == 0) {
            try {
                Article article = JsonUtils.parseObject(jobj, Article.class);
                if (article != null) {
                    mCell.article = article;
                    // Passing true reads source icons as nested objects, stamps the ad fetch time
                    // now, forces adHasExpire false and writes cell_flag and cell_layout_style
                    // into extraData.
                    extractArticleFields(mCell, jobj, true);
                    // Pushes the cell-level subscription flag into the media entry. Only true is
                    // pushed, so a media entry's own subscribed state is never cleared here.
                    if (mCell.subscribed && mCell.article.mediaInfo != null && mCell.article.mediaInfo.entryItem != null) {
                        mCell.article.mediaInfo.entryItem.setSubscribed(mCell.subscribed);
                    }

                    // The key uses the parsed article's behotTime rather than the cell's own
                    // behotTime.
                    mCell.cellKey = article.behotTime + "-" + mCell.categoryName;
                    mCell.groupId = article.groupId;

                    // Runs after extractArticleFields, so when a highlight exists its tip, label,
                    // labelStyle, adLabel and track lists override the values just read from the
                    // top level. extraData still keeps the top-level values.
                    Article.AdInfo adInfo = article.highlight;
                    if (adInfo != null) {
                        mCell.tip = adInfo.tip;
                        mCell.itemId = adInfo.adId;
                        mCell.adLabel = adInfo.adLabel;
                        mCell.adTrackUrls = adInfo.adTrackUrls;
                        mCell.adTitle = adInfo.adTrackUrl;
                        mCell.adClickTrackUrls = adInfo.adClickTrackUrls;
                        mCell.adDownloadUrl = adInfo.adClickTrackUrl;
                        mCell.adImageSizes = adInfo.titleHighlight;
                        mCell.adImageIds = adInfo.abstractHighlight;
                        mCell.adActionTime = adInfo.goDetailCount;
                        mCell.label = adInfo.label;
                        mCell.labelStyle = adInfo.labelStyle;
                    }

                    // The embedded ad arrives as a JSON string. log_extra from the outer object is
                    // copied into it before parsing. Because cellType is 0 here, a valid app or
                    // action ad takes the article branch, which stores the raw ad under ad_data
                    // and sets adType to 3.
                    String adData = jobj.optString("ad_data");
                    if (!StringUtils.isEmpty(adData)) {
                        //copy log_extra to ad_data
                        String logExtra = jobj.optString("log_extra");
                        JSONObject adDataJson = new JSONObject(adData);
                        adDataJson.put("log_extra", logExtra);
                        extractAd(mCell, adDataJson, true);
                    }

                    // Success does not depend on the result of extractAd. A malformed ad_data
                    // string throws before this line, though, and leaves success false even though
                    // the article and its fields were already set.
                    success = true;
                }
            } catch (Exception e) {
                Logger.error("CellRef", "exception in extractArticle : " + e.toString());
            }
        }

        return success;
    }

    /**
     * Reads the top-level fields of a feed item and mirrors each one present into a local copy of
     * extraData, which is written back once at the end. If extraData is not valid JSON, the copy
     * starts empty and the old content is replaced by the end. Returns true whenever both
     * arguments are non-null.
     */
    public static boolean extractArticleFields(CellRef mCellRef, JSONObject jobj, boolean isFreshCell) {
        if (mCellRef == null || jobj == null) {
            return false;
        }
        String originalData = mCellRef.extraData;
        JSONObject originalJobj = null;
        try {
            if (!StringUtils.isEmpty(originalData)) {
                originalJobj = new JSONObject(originalData);
            }
            if (originalJobj == null) {
                originalJobj = new JSONObject();
            }
        } catch (JSONException e) {
            Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
            if (originalJobj == null) {
                originalJobj = new JSONObject();
            }
        }

        // Cleared first, so input without icon keys leaves the cell without icons.
        mCellRef.sourceIcon = null;
        mCellRef.sourceIconNight = null;
        try {
            if (jobj.has("source_icon")) {
                JSONObject sourceIconJobj;
                // When true the value must already be a nested object, and getJSONObject throws
                // otherwise. When false it is a string that is parsed. A throw skips the night
                // icon as well.
                if (isFreshCell) {
                    sourceIconJobj = jobj.getJSONObject("source_icon");
                } else {
                    String data = jobj.optString("source_icon");
                    sourceIconJobj = new JSONObject(data);
                }
                mCellRef.sourceIcon = ImageInfo.fromJson(sourceIconJobj, false);

                // Stored as a string, which is the form the false branch later parses back.
                putJsonField(mCellRef, originalJobj, "source_icon", sourceIconJobj.toString());
            }
            if (jobj.has("source_icon_night")) {
                JSONObject sourceIconNightJobj;
                if (isFreshCell) {
                    sourceIconNightJobj = jobj.getJSONObject("source_icon_night");
                } else {
                    String data = jobj.optString("source_icon_night");
                    sourceIconNightJobj = new JSONObject(data);
                }
                mCellRef.sourceIconNight = ImageInfo.fromJson(sourceIconNightJobj, false);

                putJsonField(mCellRef, originalJobj, "source_icon_night", sourceIconNightJobj.toString());
            }
        } catch (JSONException e) {
            Logger.error("CellRef", "exception in extractSourceIcon : " + e.toString());
        }


        if (jobj.has("source_open_url")) {
            mCellRef.sourceOpenUrl = jobj.optString("source_open_url");
            putJsonField(mCellRef, originalJobj, "source_open_url", mCellRef.sourceOpenUrl);
        }
        if (jobj.has("source_avatar")) {
            mCellRef.sourceAvatar = jobj.optString("source_avatar");
            putJsonField(mCellRef, originalJobj, "source_avatar", mCellRef.sourceAvatar);
        }

        try {
            // A missing key means the dislike control is shown.
            if (jobj.has("show_dislike")) {
                mCellRef.showDislike = jobj.optBoolean("show_dislike");
            } else {
                mCellRef.showDislike = true;
            }
            // Fresh input stamps the current time in seconds. Stored input keeps its saved time,
            // so expiry still counts from the first fetch. Example: saved 1000 with expire_seconds
            // 600 means the ad is expired after second 1600.
            mCellRef.adFetchTime = isFreshCell ? (System.currentTimeMillis() / 1000) : jobj.optLong("ad_fetch_time");
            long secondExpire = jobj.optLong("expire_seconds");
            mCellRef.expireSeconds = secondExpire > 0 ? secondExpire : 0;
            // Fresh input is never expired. Stored input is expired only if its saved
            // ad_has_expire is positive.
            mCellRef.adHasExpire = !isFreshCell && jobj.optInt("ad_has_expire") > 0;

            // Stored as the string "true" or "false", not as a JSON boolean.
            putJsonField(mCellRef, originalJobj, "show_dislike", String.valueOf(mCellRef.showDislike));
            putJsonField(mCellRef, originalJobj, "expire_seconds", mCellRef.expireSeconds);
            putJsonField(mCellRef, originalJobj, "ad_fetch_time", mCellRef.adFetchTime);
            putJsonField(mCellRef, originalJobj, "ad_has_expire", mCellRef.adHasExpire ? 1 : 0);

            JSONArray filterJobj = null;
            // The stored form keeps the words as a JSON string, while fresh input carries an
            // array.
            if (!isFreshCell) {
                String data = jobj.optString("filter_words");
                if (!StringUtils.isEmpty(data)) {
                    filterJobj = new JSONArray(data);
                }
            } else {
                filterJobj = jobj.optJSONArray("filter_words");
            }

            // Words need a non-empty id and a non-empty name. Example:
            // [{"id":"1","name":"a"},{"id":"","name":"b"}] keeps one word. Any error in this block
            // is logged and skips the remaining steps in the try.
            if (filterJobj != null) {
                mCellRef.filterWords.clear();
                for (int i = 0; i < filterJobj.length(); i++) {
                    JSONObject wordObj = filterJobj.optJSONObject(i);
                    if (wordObj != null) {
                        String id = wordObj.optString("id");
                        String name = wordObj.optString("name");
                        boolean isSelected = wordObj.optBoolean("is_selected");
                        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(name)) {
                            DislikeWord word = new DislikeWord(id, name, isSelected);
                            mCellRef.filterWords.add(word);
                        }
                    }
                }
            }
            putJsonField(mCellRef, originalJobj, "filter_words", filterJobj.toString());
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractFilterWords : " + e.toString());
        }

        // When a key is absent, these blocks reset the field (stick false, video style -1, stick
        // style -1, stick label "", gallery style 0) but leave extraData unchanged, so an older
        // value can remain there.
        if (jobj.has("is_stick")) {
            mCellRef.stick = jobj.optBoolean("is_stick");
            putJsonField(mCellRef, originalJobj, "is_stick", mCellRef.stick);
        } else {
            mCellRef.stick = false;
        }

        if (jobj.has("video_style")) {
            mCellRef.videoStyle = jobj.optInt("video_style");
            putJsonField(mCellRef, originalJobj, "video_style", mCellRef.videoStyle);
        } else {
            mCellRef.videoStyle = -1;
        }

        if (jobj.has("stick_style")) {
            mCellRef.stickStyle = jobj.optInt("stick_style");
            putJsonField(mCellRef, originalJobj, "stick_style", mCellRef.stickStyle);

        } else {
            mCellRef.stickStyle = -1;
        }

        if (jobj.has("stick_label")) {
            mCellRef.stickLabel = jobj.optString("stick_label", "");
            putJsonField(mCellRef, originalJobj, "stick_label", mCellRef.stickLabel);
        } else {
            mCellRef.stickLabel = "";
        }

        if (jobj.has("gallary_style")) {
            mCellRef.galleryStyle = jobj.optInt("gallary_style", 0);
            putJsonField(mCellRef, originalJobj, "gallary_style", mCellRef.galleryStyle);
        } else {
            mCellRef.galleryStyle = 0;
        }

        // Unlike the blocks above, tip keeps its previous value when the key is absent.
        if (jobj.has("tip")) {
            mCellRef.tip = jobj.optInt("tip");
            putJsonField(mCellRef, originalJobj, "tip", mCellRef.tip);
        }


        // Read unconditionally, so a missing key gives "", 0 or false. appendExtraFields below
        // mirrors only the keys present in jobj.
        mCellRef.reason = jobj.optString("reason");
        mCellRef.recommendUrl = jobj.optString("recommend_url");
        mCellRef.source = jobj.optString("source");
        mCellRef.sourceDesc = jobj.optString("source_desc");
        mCellRef.sourceDescOpenUrl = jobj.optString("source_desc_open_url");
        mCellRef.actionList = JsonUtils.parseList(jobj.optJSONArray("action_list"), FeedItem.class);
        mCellRef.sourceIconStyle = jobj.optInt("source_icon_style");

        //Check if subscribed
        mCellRef.subscribed = jobj.optBoolean("is_subscribe", false);
        mCellRef.verifiedContent = jobj.optString("verified_content");
        mCellRef.userVerified = jobj.optInt("user_verified");
        mCellRef.readCount = jobj.optInt("read_count");

        appendExtraFields(mCellRef, originalJobj, jobj);

        // in local test or debug builds a configured feed mode overrides the server flags
        if ((FpsMonitor.isLocalTest() || Logger.isDebug()) && AppData.getInstance3().feedSwitchMode > 0) {
            mCellRef.cellFlag = AppData.getInstance3().feedSwitchMode;
            mCellRef.cellLayoutStyle = AppData.getInstance3().feedRefreshMode;
        } else {
            // The fallbacks 267 and 1 are the same as the field initializers.
            mCellRef.cellFlag = jobj.optInt("cell_flag", 267);
            mCellRef.cellLayoutStyle = jobj.optInt("cell_layout_style", 1);
        }

        // Cell flags are mirrored into extraData only for fresh input.
        if (isFreshCell) {
            putJsonField(mCellRef, originalJobj, "cell_flag", mCellRef.cellFlag);
            putJsonField(mCellRef, originalJobj, "cell_layout_style", mCellRef.cellLayoutStyle);
        }

        // Must run before the ad button block, which uses logExtra as its fallback.
        if (jobj.has("log_extra")) {
            mCellRef.logExtra = jobj.optString("log_extra");
            putJsonField(mCellRef, originalJobj, "log_extra", mCellRef.logExtra);
        }

        if (jobj.has("action_extra")) {
            mCellRef.actionExtra = jobj.optString("action_extra");
            putJsonField(mCellRef, originalJobj, "action_extra", mCellRef.actionExtra);
        }

        if (jobj.has("info_desc")) {
            mCellRef.infoDesc = jobj.optString("info_desc");
            putJsonField(mCellRef, originalJobj, "info_desc", mCellRef.infoDesc);
        }

        // Needs an article on the cell. When the button has no positive ad id, it takes the
        // highlight's ad id, or failing that the itemId the cell held before this call. Example: a
        // button without an id and a highlight adId of 42 gives 42.
        if (mCellRef.article != null && jobj.has("ad_button")) {
            JSONObject adJobj = jobj.optJSONObject("ad_button");
            AppAdModel feedAdData = new AppAdModel(1);

            feedAdData.parseJson(adJobj);
            if (feedAdData.adId <= 0 && mCellRef.article.highlight != null) {
                feedAdData.adId = mCellRef.article.highlight.adId;
            } else if (feedAdData.adId <= 0 && mCellRef.itemId > 0) {
                feedAdData.adId = mCellRef.itemId;
            }
            if (StringUtils.isEmpty(feedAdData.logExtra)) {
                feedAdData.logExtra = mCellRef.logExtra;
            }
            mCellRef.article.adTrackHelper = feedAdData;

            // Stored as a nested object. If ad_button is not an object, adJobj is null and
            // putJsonField skips it.
            putJsonField(mCellRef, originalJobj, "ad_button", adJobj);
        }

        if (jobj.has("label")) {
            mCellRef.label = jobj.optString("label");
            putJsonField(mCellRef, originalJobj, "label", mCellRef.label);
        }

        if (jobj.has("label_style")) {
            mCellRef.labelStyle = jobj.optInt("label_style");
            putJsonField(mCellRef, originalJobj, "label_style", mCellRef.labelStyle);
        }

        if (jobj.has("ad_label")) {
            mCellRef.adLabel = jobj.optString("ad_label");
            putJsonField(mCellRef, originalJobj, "ad_label", mCellRef.adLabel);
        }

        // The field gets the parsed list, while extraData keeps the raw string, so a later parse
        // of the stored form gives the same list.
        if (jobj.has("ad_track_url")) {
            String value = jobj.optString("ad_track_url");
            mCellRef.adTrackUrls = AdModel.parseTrackUrls(value);
            putJsonField(mCellRef, originalJobj, "ad_track_url", value);
        }

        if (jobj.has("ad_click_track_url")) {
            String value = jobj.optString("ad_click_track_url");
            mCellRef.adClickTrackUrls = AdModel.parseTrackUrls(value);
            putJsonField(mCellRef, originalJobj, "ad_click_track_url", value);
        }

        // An absent key clears slotId to "" but leaves extraData unchanged.
        if (jobj.has("slot_id")) {
            mCellRef.slotId = jobj.optString("slot_id");
            putJsonField(mCellRef, originalJobj, "slot_id", mCellRef.slotId);
        } else {
            mCellRef.slotId = "";
        }

        if (jobj.has("video_channel_ad_type")) {
            mCellRef.videoChannelAdType = jobj.optInt("video_channel_ad_type", 0);
            putJsonField(mCellRef, originalJobj, "video_channel_ad_type", mCellRef.videoChannelAdType);
        }

        // Null and empty entries are dropped from the field, but the raw array is stored. Example:
        // ["u1",""] gives the list ["u1"].
        JSONArray statUrls = jobj.optJSONArray("stat_url_list");
        if (statUrls != null) {
            List<String> urlList = new ArrayList<>(statUrls.length());
            for (int i = 0, size = statUrls.length(); i < size; i++) {
                String tmp = statUrls.optString(i, null);
                if (tmp != null && tmp.length() > 0) {
                    urlList.add(tmp);
                }
            }
            mCellRef.statUrls = urlList;
            putJsonField(mCellRef, originalJobj, "stat_url_list", statUrls);
        }

        // The single write-back of every change collected in originalJobj.
        mCellRef.extraData = originalJobj.toString();
        return true;
    }

    /**
     * Linear scan, so articleCellTypes may be in any order.
     */
    public static boolean isArticleCellType(int cellType) {
        for (int i : articleCellTypes) {
            if (i == cellType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The question, answer and extra objects arrive as JSON strings and are decoded with Gson. The
     * key is "id-category", so id 7 in category "qa" gives "7-qa". extraData is replaced by the
     * whole input. The cell type is not checked, and the result is true whenever both arguments
     * are non-null.
     */
    public static boolean extractWenda(CellRef mCellRef, JSONObject jobj) {
        if (mCellRef == null || jobj == null) {
            return false;
        }

        WendaEntity entity = new WendaEntity();
        WendaEntity.Question question = GsonProxy.get()
                .fromJson(jobj.optString("question"), WendaEntity.Question.class);
        WendaEntity.Answer answer = GsonProxy.get()
                .fromJson(jobj.optString("answer"), WendaEntity.Answer.class);
        WendaEntity.WendaExtra wendaExtra = GsonProxy.get()
                .fromJson(jobj.optString("extra"), WendaEntity.WendaExtra.class);

        entity.question = question;
        entity.answer = answer;
        entity.extra = wendaExtra;
        entity.id = jobj.optLong("id");
        entity.cursor = jobj.optLong("cursor");
        entity.behot_time = jobj.optLong("behot_time");
        entity.cell_type = jobj.optInt("cell_type");

        mCellRef.cellKey = entity.id + "-" + mCellRef.categoryName;
        mCellRef.wendaEntity = entity;
        mCellRef.extraData = jobj.toString();

        return true;
    }

    /**
     * Only for type 30 cells. Returns false when the shop ad is invalid or an exception occurs; in
     * the latter case fields set before the throw remain.
     */
    public static boolean extractLbsAd(CellRef mCellRef, JSONObject jobj, boolean isFromHostory) {
        if (mCellRef == null || jobj == null || mCellRef.cellType != 30) {
            return false;
        }
        boolean res = false;
        try {
            ShopAd shopAd = new ShopAd();
            shopAd.parseJson(jobj);
            if (shopAd.isValid()) {
                mCellRef.itemId = shopAd.adId;
                mCellRef.lbsAd = shopAd;
                mCellRef.cellKey = mCellRef.itemId > 0 ? String.valueOf(mCellRef.itemId) : "";
                mCellRef.behotTime = jobj.optLong("behot_time");
                // Must come before the helper calls. They append to extraData, and setting the raw
                // JSON after them would discard what they appended.
                mCellRef.extraData = jobj.toString();
                mCellRef.logExtra = jobj.optString("log_extra");
                mCellRef.actionExtra = jobj.optString("action_extra");
                // The flag chooses three behaviours: cell flags are mirrored only when it is true,
                // icons are read as nested objects when it is true, and the fetch time is stamped
                // now when it is true. extractOther passes false.
                extractCellFlags(mCellRef, jobj, isFromHostory);
                extractSourceIcons(mCellRef, jobj, isFromHostory);
                extractSourceOpenUrl(mCellRef, jobj);
                extractSourceAvatar(mCellRef, jobj);
                extractFilterWords(mCellRef, jobj, isFromHostory);
                extractStick(mCellRef, jobj);
                extractStickStyle(mCellRef, jobj);
                extractStickLabel(mCellRef, jobj);
                extractBaseFields(mCellRef, jobj);
                res = true;
            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractLbsAd : " + e.toString());
        }
        return res;
    }

    /**
     * Accepts only type 10 cells (a standalone ad) and type 0 cells (an ad inside an article), and
     * only for display types AppAdModel supports.
     */
    public static boolean extractAppAd(CellRef mCellRef, JSONObject jobj, boolean isFromHistory) {
        if (mCellRef == null || jobj == null || (mCellRef.cellType != 10 && mCellRef.cellType != 0)) {
            return false;
        }

        boolean res = false;

        try {
            int displayType = jobj.optInt("display_type");
            if (AppAdModel.isSupportedType(displayType)) {
                VideoArticle video = new VideoArticle(displayType);
                video.parseJson(jobj);

                // These helpers run before the validity check, so an invalid ad still changes the
                // icons, filter words, source fields and stick flag even though the method returns
                // false.
                extractSourceIcons(mCellRef, jobj, isFromHistory);
                extractFilterWords(mCellRef, jobj, isFromHistory);
                extractSourceOpenUrl(mCellRef, jobj);
                extractSourceAvatar(mCellRef, jobj);
                extractStick(mCellRef, jobj);

                if (video.isValid()) {
                    mCellRef.feedAd = video;
                    mCellRef.itemId = jobj.optLong("id");
                    // A standalone ad is keyed by its id, or by "" when the id is not positive,
                    // and takes its extraData from the raw JSON. An article ad is stored under
                    // ad_data, and adType 3 marks the article as carrying one.
                    if (mCellRef.cellType == 10) {
                        mCellRef.cellKey = mCellRef.itemId > 0 ? String.valueOf(mCellRef.itemId) : "";
                        mCellRef.behotTime = jobj.optLong("behot_time");
                        mCellRef.logExtra = jobj.optString("log_extra");
                        mCellRef.actionExtra = jobj.optString("action_extra");
                        mCellRef.extraData = jobj.toString();
                        extractCellFlags(mCellRef, jobj, isFromHistory);
                    } else if (mCellRef.cellType == 0) {
                        appendExtraString(mCellRef, "ad_data", jobj.toString());
                        mCellRef.adType = 3;
                        extractCellFlags(mCellRef, jobj, isFromHistory);
                    }
                    res = true;
                }

            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractAppAd : " + e.toString());
        }
        return res;
    }

    /**
     * Reads the common source and recommendation fields unconditionally; missing keys give "", 0
     * or false. appendBaseExtra then mirrors only the keys present in jobj. Neither argument may
     * be null because there is no check.
     */
    public static void extractBaseFields(CellRef mCell, JSONObject jobj) {
        mCell.reason = jobj.optString("reason");
        mCell.recommendUrl = jobj.optString("recommend_url");
        mCell.source = jobj.optString("source");
        mCell.sourceDesc = jobj.optString("source_desc");
        mCell.sourceDescOpenUrl = jobj.optString("source_desc_open_url");
        mCell.actionList = JsonUtils.parseList(jobj.optJSONArray("action_list"), FeedItem.class);
        mCell.sourceIconStyle = jobj.optInt("source_icon_style");

        //Check if subscribed
        mCell.subscribed = jobj.optBoolean("is_subscribe", false);
        mCell.verifiedContent = jobj.optString("verified_content");
        mCell.userVerified = jobj.optInt("user_verified");
        mCell.readCount = jobj.optInt("read_count");
        appendBaseExtra(mCell, jobj);
    }

    /**
     * Accepts only type 16 cells and type 0 cells. Unlike extractAppAd, itemId here comes from the
     * parsed model's adId rather than the JSON "id".
     */
    public static boolean extractActionAd(CellRef mCellRef, JSONObject jobj, boolean isFromHistory) {
        if (mCellRef == null || jobj == null || (mCellRef.cellType != 16 && mCellRef.cellType != 0)) {
            return false;
        }

        boolean res = false;

        try {
            int displayType = jobj.optInt("display_type");
            if (CallAdModel.isSupportedType(displayType)) {
                CallAdModel video = new CallAdModel(displayType);
                video.parseJson(jobj);

                extractSourceIcons(mCellRef, jobj, isFromHistory);
                extractSourceOpenUrl(mCellRef, jobj);
                extractSourceAvatar(mCellRef, jobj);
                extractFilterWords(mCellRef, jobj, isFromHistory);
                extractStick(mCellRef, jobj);

                if (video.isValid()) {
                    mCellRef.itemId = video.adId;
                    mCellRef.actionAd = video;
                    if (mCellRef.cellType == 16) {
                        mCellRef.cellKey = mCellRef.itemId > 0 ? String.valueOf(mCellRef.itemId) : "";
                        mCellRef.behotTime = jobj.optLong("behot_time");
                        mCellRef.extraData = jobj.toString();
                        mCellRef.logExtra = jobj.optString("log_extra");
                        mCellRef.actionExtra = jobj.optString("action_extra");
                        extractCellFlags(mCellRef, jobj, isFromHistory);
                    } else if (mCellRef.cellType == 0) {
                        appendExtraString(mCellRef, "ad_data", jobj.toString());
                        mCellRef.adType = 3;
                        // Action type 1 is used only when the ad sits inside an article cell.
                        mCellRef.actionAd.actionType = 1;
                        extractCellFlags(mCellRef, jobj, isFromHistory);
                    }
                    res = true;
                }

            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractActionAd : " + e.toString());
        }
        return res;
    }

    /**
     * Like appendExtraFields, but it also writes read_count and reads and stores extraData itself.
     * mCell must not be null. Unparseable extraData is logged and left unchanged.
     */
    public static void appendBaseExtra(CellRef mCell, JSONObject src) {
        String origin = mCell.extraData;
        JSONObject dst = null;
        try {
            if (!StringUtils.isEmpty(origin)) {
                dst = new JSONObject(origin);
            }
            if (dst == null) {
                dst = new JSONObject();
            }
            if (src == null || src.has("reason")) {
                dst.put("reason", mCell.reason);
            }
            if (src == null || src.has("recommend_url")) {
                dst.put("recommend_url", mCell.recommendUrl);
            }
            if (src == null || src.has("source")) {
                dst.put("source", mCell.source);
            }
            if (src == null || src.has("is_subscribe")) {
                dst.put("is_subscribe", mCell.subscribed);
            }
            if (src == null || src.has("source_desc")) {
                dst.put("source_desc", mCell.sourceDesc);
            }
            if (src == null || src.has("source_desc_open_url")) {
                dst.put("source_desc_open_url", mCell.sourceDescOpenUrl);
            }
            if (src == null || src.has("action_list")) {
                dst.put("action_list", JsonUtils.toJson(mCell.actionList));
            }
            if (src == null || src.has("source_icon_style")) {
                dst.put("source_icon_style", mCell.sourceIconStyle);
            }
            if (src == null || src.has("read_count")) {
                dst.put("read_count", mCell.readCount);
            }
            mCell.extraData = dst.toString();
        } catch (JSONException e) {
            Logger.info("CellRef", "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * Dispatches by cell type for everything except articles. Types 0, 43 and 44 and any type not
     * listed here return false. All of these paths pass false as the history flag.
     */
    public static boolean extractOther(CellRef mCellRef, JSONObject jobj) {
        if (mCellRef == null || jobj == null) {
            return false;
        }
        boolean res = false;
        try {
            switch (mCellRef.cellType) {
                case 36:
                    res = extractWenda(mCellRef, jobj);
                    break;
                case 30:
                    res = extractLbsAd(mCellRef, jobj, false);
                    break;
                case 16:
                case 10:
                    res = extractAd(mCellRef, jobj, false);
                    break;
            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractOther" + e.toString());
        }

        return res;
    }

    /**
     * AdModel.getAdType picks the parser: 1 for app ads and 3 for action ads. Any other type
     * returns false. Each parser checks the cell type again.
     */
    public static boolean extractAd(CellRef cellRef, JSONObject jobj, boolean isFromHistory) {
        if (cellRef == null || jobj == null) {
            return false;
        }

        boolean success = false;
        try {
            int adType = AdModel.getAdType(jobj);
            switch (adType) {
                case 1:
                    success = extractAppAd(cellRef, jobj, isFromHistory);
                    break;
                case 3:
                    success = extractActionAd(cellRef, jobj, isFromHistory);
                    break;

                default:

                    break;
            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractAd" + e.toString());
        }

        return success;
    }

    /**
     * Debug and local-test builds use the configured feed mode when it is positive; otherwise the
     * JSON values are used with the same fallbacks as the field initializers. The values are
     * mirrored into extraData only when the flag is true.
     */
    private static void extractCellFlags(CellRef mCell, JSONObject jobj, boolean isFromHistory) {
        if (mCell == null || jobj == null) {
            return;
        }
        if ((FpsMonitor.isLocalTest() || Logger.isDebug()) && AppData.getInstance3().feedSwitchMode > 0) {
            mCell.cellFlag = AppData.getInstance3().feedSwitchMode;
            mCell.cellLayoutStyle = AppData.getInstance3().feedRefreshMode;
        } else {
            mCell.cellFlag = jobj.optInt("cell_flag", 267);
            mCell.cellLayoutStyle = jobj.optInt("cell_layout_style", 1);
        }
        if (isFromHistory) {
            appendExtraInt(mCell, "cell_flag", mCell.cellFlag);
            appendExtraInt(mCell, "cell_layout_style", mCell.cellLayoutStyle);
        }
    }

    /**
     * Same rule as in extractArticleFields: an absent key sets -1, and only a present value is
     * appended.
     */
    private static boolean extractStickStyle(CellRef cellRef, JSONObject jobj) {
        if (cellRef == null || jobj == null) {
            return false;
        }

        if (jobj.has("stick_style")) {
            cellRef.stickStyle = jobj.optInt("stick_style");
            appendExtraInt(cellRef, "stick_style", cellRef.stickStyle);
        } else {
            cellRef.stickStyle = -1;
        }
        return true;
    }

    /**
     * An absent key clears the label to "" without touching extraData.
     */
    private static boolean extractStickLabel(CellRef cellRef, JSONObject jobj) {
        if (cellRef == null || jobj == null) {
            return false;
        }
        if (jobj.has("stick_label")) {
            cellRef.stickLabel = jobj.optString("stick_label", "");
            appendExtraString(cellRef, "stick_label", cellRef.stickLabel);
        } else {
            cellRef.stickLabel = "";
        }
        return true;
    }

    /**
     * Icons are reset to null first. When the flag is true the values must be nested objects, and
     * otherwise they are strings to parse. Returns false on a JSON error, in which case the day
     * icon may be set while the night icon stays null.
     */
    private static boolean extractSourceIcons(CellRef mCell, JSONObject jobj, boolean isFromHistory) {
        if (mCell == null || jobj == null) {
            return false;
        }

        boolean res = false;
        mCell.sourceIcon = null;
        mCell.sourceIconNight = null;
        try {
            if (jobj.has("source_icon")) {
                JSONObject sourceIconJobj = null;
                if (isFromHistory) {
                    sourceIconJobj = jobj.getJSONObject("source_icon");
                } else {
                    String data = jobj.optString("source_icon");
                    sourceIconJobj = new JSONObject(data);
                }
                mCell.sourceIcon = ImageInfo.fromJson(sourceIconJobj, false);

                appendExtraString(mCell, "source_icon", sourceIconJobj.toString());
            }
            if (jobj.has("source_icon_night")) {
                JSONObject sourceIconNightJobj = null;
                if (isFromHistory) {
                    sourceIconNightJobj = jobj.getJSONObject("source_icon_night");
                } else {
                    String data = jobj.optString("source_icon_night");
                    sourceIconNightJobj = new JSONObject(data);
                }
                mCell.sourceIconNight = ImageInfo.fromJson(sourceIconNightJobj, false);

                appendExtraString(mCell, "source_icon_night", sourceIconNightJobj.toString());
            }
            res = true;
        } catch (JSONException e) {
            Logger.error("CellRef", "exception in extractSourceIcon : " + e.toString());
        }
        return res;
    }

    /**
     * Unlike extractArticleFields, the list is cleared only when the array is non-empty, so an
     * empty array keeps the earlier words and leaves filter_words in extraData unchanged. Each
     * value is appended separately, so extraData is parsed once per key.
     */
    private static void extractFilterWords(CellRef mCell, JSONObject jobj, boolean isFromHistory) {
        if (mCell == null || jobj == null) {
            return;
        }
        try {
            if (jobj.has("show_dislike")) {
                mCell.showDislike = jobj.optBoolean("show_dislike");
            } else {
                mCell.showDislike = true;
            }
            // When the flag is true the fetch time is stamped now and the cell cannot start out
            // expired.
            mCell.adFetchTime = isFromHistory ? (System.currentTimeMillis() / 1000) : jobj.optLong("ad_fetch_time");
            long secondExpire = jobj.optLong("expire_seconds");
            mCell.expireSeconds = secondExpire > 0 ? secondExpire : 0;
            mCell.adHasExpire = !isFromHistory && jobj.optInt("ad_has_expire") > 0;

            appendExtraString(mCell, "show_dislike", String.valueOf(mCell.showDislike));
            appendExtraLong(mCell, "expire_seconds", mCell.expireSeconds);
            appendExtraLong(mCell, "ad_fetch_time", mCell.adFetchTime);
            appendExtraInt(mCell, "ad_has_expire", mCell.adHasExpire ? 1 : 0);

            JSONArray filterJobj = null;
            if (!isFromHistory) {
                String data = jobj.optString("filter_words");
                if (!StringUtils.isEmpty(data)) {
                    filterJobj = new JSONArray(data);
                }
            } else {
                filterJobj = jobj.optJSONArray("filter_words");
            }
            if (filterJobj != null && filterJobj.length() > 0) {
                mCell.filterWords.clear();
                for (int i = 0; i < filterJobj.length(); i++) {
                    JSONObject wordObj = filterJobj.optJSONObject(i);
                    if (wordObj != null) {
                        String id = wordObj.optString("id");
                        String name = wordObj.optString("name");
                        boolean isSelected = wordObj.optBoolean("is_selected");
                        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(name)) {
                            DislikeWord word = new DislikeWord(id, name, isSelected);
                            mCell.filterWords.add(word);
                        }
                    }
                }
                appendExtraString(mCell, "filter_words", filterJobj.toString());
            }
        } catch (Exception e) {
            Logger.error("CellRef", "exception in extractFilterWords : " + e.toString());
        }
    }

    /**
     * An absent is_stick resets stick to false and leaves extraData unchanged.
     */
    private static boolean extractStick(CellRef mCell, JSONObject jobj) {
        if (mCell == null || jobj == null) {
            return false;
        }

        if (jobj.has("is_stick")) {
            mCell.stick = jobj.optBoolean("is_stick");
            appendExtraBoolean(mCell, "is_stick", mCell.stick);
        } else {
            mCell.stick = false;
        }

        return true;
    }

    /**
     * Only a present key changes the field. An absent key keeps the previous URL.
     */
    private static boolean extractSourceOpenUrl(CellRef mCell, JSONObject jobj) {
        if (mCell == null || jobj == null) {
            return false;
        }

        if (jobj.has("source_open_url")) {
            mCell.sourceOpenUrl = jobj.optString("source_open_url");
            appendExtraString(mCell, "source_open_url", mCell.sourceOpenUrl);
        }

        return true;
    }

    /**
     * Only a present key changes the field. An absent key keeps the previous avatar.
     */
    private static boolean extractSourceAvatar(CellRef mCell, JSONObject jobj) {
        if (mCell == null || jobj == null) {
            return false;
        }

        if (jobj.has("source_avatar")) {
            mCell.sourceAvatar = jobj.optString("source_avatar");
            appendExtraString(mCell, "source_avatar", mCell.sourceAvatar);
        }

        return true;
    }

    /**
     * Expired only for cells with an item id and a positive lifetime, once the fetch time plus the
     * lifetime has passed. Example: adFetchTime 1000, expireSeconds 600 and now 1700 give 1600 <
     * 1700, so the cell is expired.
     */
    public void refreshExpired() {
        this.adHasExpire = getItemId() > 0 && expireSeconds > 0 && adFetchTime >= 0
            && adFetchTime + expireSeconds < (System.currentTimeMillis() / 1000);
    }

    /**
     * True only for an article with a positive gallery flag and at least one image.
     */
    public boolean hasLabelList() {
        return article != null && article.gallaryFlag > 0 && article.imageList != null && article.imageList.size() != 0;
    }

    /**
     * Article cells take the key from the article. Feed types return the stored cellKey, and every
     * other type returns null. Example: a type 10 cell with cellKey "42" returns "42", while a
     * type 25 cell returns null.
     */
    public String getCellKey() {
        String key = null;
        switch (cellType) {
            case 0:
                if (article != null) {
                    key = article.getItemKey();
                }
                break;
            default:
                if (!isFeedCellType(cellType)) {
                    key = null;
                } else {
                    key = cellKey;
                }
                break;
        }
        return key;
    }

    public boolean hasArticle() {
        return article != null;
    }

    public boolean hasVideo() {
        return article != null && article.hasVideo();
    }

    public boolean isGallery() {
        return article != null && article.isGallery();
    }

    /**
     * Needs a video article and bit 0x100 of cellFlag, and the cell must not be an article whose
     * ad is hidden.
     */
    public boolean isVideoCell() {
        return hasVideo() && showVideoCell();
    }

    /**
     * The cell types a user can dislike: articles and the ads of the feed.
     */
    public static boolean isDislikeType(int cellType) {
        return cellType == 0 || cellType == 1 || cellType == 9 || cellType == 10 || cellType == 16
                || cellType == 30 || cellType == 36;
    }

    /**
     * The cell types kept in the local feed cache.
     */
    public static boolean isStorableType(int cellType) {
        return cellType == 0 || cellType == 10 || cellType == 16 || cellType == 30 || cellType == 36;
    }

    public boolean hasFilterWords() {
        return filterWords != null && filterWords.size() > 0;
    }

    /**
     * Reads the article, not the groupId field, so non-article cells and non-positive ids give 0.
     */
    public long getGroupId() {
        if (article != null && article.groupId > 0) {
            return article.groupId;
        }
        return 0;
    }

    /**
     * Zero and negative timestamps are ignored. The value is mirrored into extraData as a decimal
     * string under read_time_stamp.
     */
    public void setReadTimestamp(long readTimestamp) {
        if (readTimestamp <= 0) {
            return;
        }
        this.readTimestamp = readTimestamp;
        appendExtraString(this, "read_time_stamp", String.valueOf(readTimestamp));
    }

    /**
     * True for types 0 and 3.
     */
    public boolean isArticleOrVideo() {
        return cellType == 0 || cellType == 3;
    }

    public boolean isArticle() {
        return cellType == 0;
    }

    /**
     * Tests the same bit as showPrimaryTip.
     */
    public boolean isTopTag() {
        return (tip & 1) > 0;
    }

    public boolean isHotTag() {
        return (tip & 2) > 0;
    }

    /**
     * Compares only cellType and the cellKey field, not getCellKey(). Two cells of type 10 with
     * key "42" are equal whatever their other fields hold, and two null keys count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CellRef cell = (CellRef) o;

        return !(cellType != cell.cellType)
                && !(cellKey != null ? !cellKey.equals(cell.cellKey) : cell.cellKey != null);
    }

    public boolean hasRelatedCells() {
        return relatedCells != null && relatedCells.size() > 0;
    }

    /**
     * Only article cells return an item; every other type returns null.
     */
    public com.ss.android.model.BaseItem getCommonItem() {
        switch (cellType) {
            case 0:
                return article;
            default:
                break;
        }
        return null;
    }

    /**
     * Picks a per-type value: the article's behotTime for type 0, the UGC cell's groupId for type
     * 1, itemId for types 9, 10 and 16, and the ad's timestamp for type 25. Any other type, or a
     * missing object, gives 0.
     */
    public long getCellTime() {
        long timeStamp = 0;
        switch (cellType) {
            case 0:
                if (article != null) {
                    timeStamp = article.behotTime;
                }
                break;
            case 1:
                if (ugcCell != null) {
                    timeStamp = ugcCell.groupId;
                }
                break;
            case 9:
            case 10:
            case 16:
                timeStamp = itemId;
                break;
            case 25:
                if (cellAd != null) {
                    timeStamp = cellAd.timestamp;
                }
                break;
            default:
                // Do nothing.
                break;
        }
        return timeStamp;
    }

    /**
     * Consistent with equals, since both use only cellType and cellKey. Example: type 10 with key
     * "42" gives 310 + 1662 = 1972.
     */
    @Override
    public int hashCode() {
        int result = cellType * 31;
        return (cellKey != null ? cellKey.hashCode() : 0) + result;
    }

    /**
     * Article cells report itemId only when it is positive. Type 1 reports the UGC cell's groupId,
     * types 9, 10, 16 and 30 report itemId, and every other type reports 0. refreshExpired and
     * clearExpire act only when this is positive.
     */
    public long getItemId() {
        long id = 0;
        switch (cellType) {
            case 0:
                if (itemId > 0) {
                    id = itemId;
                }
                break;
            case 1:
                if (ugcCell != null) {
                    id = ugcCell.groupId;
                }
                break;
            case 9:
            case 10:
            case 16:
            case 30:
                id = itemId;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Type 0 with a positive itemId, and types 1, 9, 10 and 30, keep 3. Type 25 gives 7, type 32
     * gives 8, and every other type, including 16 and 36, gives 1.
     */
    public int getCellCategory() {
        int res = 3;
        switch (cellType) {
            case 0:
                // an article only counts as this category when it carries an ad id
                if (itemId <= 0) {
                    res = 1;
                }
                break;
            case 1:
            case 9:
            case 10:
            case 30:
                break;
            case 25:
                res = 7;
                break;
            case 32:
                res = 8;
                break;
            default:
                res = 1;
                break;
        }
        return res;
    }

    public boolean isEntertainment() {
        return cellType == 25;
    }

    /**
     * True for video styles 2 through 9; -1 (no style) and 1 are not special.
     */
    public boolean isSpecialStyle() {
        return videoStyle == 2
                || videoStyle == 3
                || videoStyle == 4
                || videoStyle == 5
                || videoStyle == 6
                || videoStyle == 7
                || videoStyle == 8
                || videoStyle == 9;
    }

    /**
     * Accepts a narrower set of styles than isSpecialStyle, which leaves out 2 and 5, and it also
     * needs a valid article with a large image.
     */
    public boolean isCustomStyle() {
        return article != null
                && article.isValid()
                && article.largeImage != null
                && (videoStyle == 3
                || videoStyle == 4
                || videoStyle == 6
                || videoStyle == 7
                || videoStyle == 8
                || videoStyle == 9);
    }

    public boolean isSpecialStyleWithArticle() {
        return isSpecialStyle() && article != null && article.isValid() && article.largeImage != null;
    }

    /**
     * Hidden whenever shouldHideAd is true, even if bit 0x100 is set.
     */
    public boolean showVideoCell() {
        return !shouldHideAd() && (cellFlag & 0x100) > 0;
    }

    public boolean showTopTag() {
        return !shouldHideAd() && (cellFlag & 1) > 0;
    }

    public boolean isLayoutFour() {
        return cellLayoutStyle == 4;
    }


    /**
     * Uses the same bit 0x10 as isAvatarShown, so the two always agree.
     */
    public boolean showTitle() {
        return (cellFlag & 0x10) > 0;
    }

    /**
     * Reads bit 0x40, while isSourceShown reads bit 8, so the two can give different answers for
     * one cell.
     */
    public boolean showSource() {
        return (cellFlag & 0x40) > 0;
    }
    public boolean showBottomBar() {
        return (cellFlag & 0x200) > 0;
    }

    public boolean showAbstract() {
        return (!shouldHideAd()) && (cellFlag & 2) > 0;
    }

    public boolean showFooter() {
        return (!shouldHideAd()) && (cellFlag & 8) > 0;
    }

    public boolean isNotPinnedAd() {
        return !shouldHideAd();
    }

    /**
     * True only for an article cell without an attached ad (itemId not positive or adType 0) whose
     * cellFlag has bit 4 set and whose article has a non-empty reason. Example: cellFlag 267 lacks
     * bit 4, so a cell with the default flags never hides.
     */
    public boolean shouldHideAd() {
        return (cellType == 0 && article != null && (itemId <= 0 || adType == 0) &&
                ((cellFlag & 4) > 0) && !StringUtils.isEmpty(article.reason));
    }

    public boolean showDislikeIcon() {
        return (cellFlag & 0x400) > 0;
    }

    /**
     * Only cells with an item id are changed. Other cells keep their expiry fields.
     */
    public void clearExpire() {
        if (getItemId() > 0) {
            expireSeconds = 0;
            adHasExpire = false;
        }
    }


    /**
     * Ad cells carry their ad id in itemId (see getItemId).
     */
    public boolean isAd() {
        // Reads itemId for any cell type, unlike getItemId, which also considers the type.
        return itemId > 0;
    }

    public long getAdId() {
        return itemId;
    }

    // cellFlag bits (the server's cell_flag; default 267 = 0x100 | 8 | 2 | 1): 1 comment count,
    // 2 abstract, 4 recommend reason, 8 source, 0x10 source avatar, 0x20 digg count, 0x80 large
    // image card, 0x100 video cell, 0x200 bottom bar, 0x400 dislike icon, 0x800 auto play.
    public boolean isCommentShown() {
        return (cellFlag & 1) > 0;
    }

    /**
     * Returns exactly what showAbstract returns.
     */
    public boolean forceShowAbstract() {
        return showAbstract();
    }

    public boolean isSourceShown() {
        return (cellFlag & 8) > 0;
    }

    public boolean isAvatarShown() {
        return (cellFlag & 0x10) > 0;
    }

    public boolean isDiggShown() {
        return (cellFlag & 0x20) > 0;
    }

    public boolean isLargeImage() {
        return (cellFlag & 0x80) > 0;
    }

    public boolean isAutoPlay() {
        return (cellFlag & 0x800) > 0;
    }

    /**
     * cell_layout_style 2 is the newer card style (bold title, NewInfoLayout).
     */
    public boolean isNewStyle() {
        return cellLayoutStyle == 2;
    }

    /**
     * True when any one of the three pin flags is set.
     */
    public boolean isPinned() {
        return isPinned || pinned || stick;
    }

    // tip bits: 1 primary tip, 2 secondary tip
    public boolean showPrimaryTip() {
        // Same bit as isTopTag.
        return (tip & 1) > 0;
    }

    /**
     * Same bit as isHotTag.
     */
    public boolean showSecondaryTip() {
        return (tip & 2) > 0;
    }
}
