/*
 * A caller builds one with the constructor for its feed kind, which fixes queryType (2, 1, 5 or 7)
 * and the final request fields and leaves the other request fields for the caller to set. The
 * query thread then writes the answer, paging, error and timing fields into the same object before
 * it is handed back, so one instance follows a single request from start to result. Each network
 * attempt can be appended to requestLog as a RequestRecord, and the whole log can be turned into
 * JSON for reporting.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.common.module.LinkInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed query: what ArticleQueryThread is asked for, and what it answers (cells, paging and
 * timing), handed back to the list through FeedHandler.
 */
public class ArticleQueryObj {

    /**
     * Options passed as an EnumSet to the category and concern video constructors; onVideoTab is
     * the only one.
     */
    public enum CtrlFlag {
        onVideoTab
    }

    // query types: 1 category feed, 2 favorites, 3 search, 4 pgc entry, 5 concern video, 7 wenda
    public final int requestId;
    public final int queryType;
    public final String category;
    public final boolean hasLocal;
    public final boolean preferLocal;
    public final boolean clearCache;
    public final long minBehotTime;
    public final long maxBehotTime;
    public final int count;
    /**
     * Set only by the concern video constructor; it stays 0 for the other kinds unless the caller
     * assigns it.
     */
    public int offset;
    /**
     * The favorites constructor leaves ttFrom, cityName and extra null, and the Q&A constructor
     * sets no cityName.
     */
    public String ttFrom;
    public String cityName;
    public String extra;
    public int refer;
    /**
     * Given by the category, concern video and Q&A constructors; none of the constructors sets
     * movieId or entryId.
     */
    public long concernId;
    public long movieId;
    public long entryId;
    public String extraParams;
    /**
     * apiParam and cursor are set only by the Q&A constructor (type 7).
     */
    public String apiParam;
    public long cursor;
    /**
     * Set only by the favorites constructor (type 2).
     */
    public long lastGroupId;
    public long lastRefreshTime;
    /**
     * No constructor sets it, so it is false until a caller assigns it.
     */
    public boolean showPinned;
    /**
     * Null for favorites and Q&A, and also null whenever a caller of the other constructors passes
     * null; hasCtrlFlag handles both cases.
     */
    private final EnumSet<CtrlFlag> ctrlFlags;

    // set by the list
    public boolean refreshing;
    public List<CellRef> dislikedItems;

    // the answer
    public List<CellRef> cells;
    public List<CellRef> pinnedCells;
    public List<CellRef> removedItems;
    public boolean localLoaded;
    public boolean hasMore;
    public boolean hasMoreLocal;
    public boolean hasMoreToRefresh;
    public boolean loggedIn;
    public boolean keepTop;
    public boolean shouldRefresh;
    public boolean showTopPgc;
    public boolean skipSubEntrance;
    public long nextCursor;
    public int resultType;
    public int sourceType;
    public String sourceKey;
    public long topBehotTime;
    public long bottomBehotTime;
    public long localTime;
    public int totalCount;
    public int feedFlag;
    public int actionToLastStick;
    public int etStatus;
    public String postHint;
    public int responseOffset;
    public long resolvedConcernId;
    public AdOpener tips;
    /**
     * Final and created empty, so the answer's entries are added to this list rather than
     * replacing it.
     */
    public final List<LinkInfo> subEntrances = new ArrayList<>();

    // errors
    public int errorCode;
    /**
     * The error fields stay 0 or null until the query sets them, so a zero errorCode is also what
     * an untouched object shows.
     */
    public int errorSub;
    public String errorMessage;
    public String errorDetail;
    public String errorSummary;
    public String errorIp;

    // timing
    public final RequestLog requestLog = new RequestLog();
    public boolean hasRetried;
    public long localDuration;
    public long requestStartTime;
    public long requestEndTime;
    /**
     * Each start, end and duration field holds whatever the thread stores, because no method here
     * derives a duration from its start and end times.
     */
    public long totalDuration;
    public long parseStartTime;
    public long parseEndTime;
    public long jsonParseDuration;
    public long cacheStartTime;
    public long cacheEndTime;
    public long cacheDuration;

    /**
     * Sets only the final fields, so every other field keeps its Java default (0, false or null)
     * until assigned.
     */
    private ArticleQueryObj(int requestId, int queryType, String category, boolean hasLocal, long minBehotTime,
            long maxBehotTime, int count, boolean preferLocal, boolean clearCache, EnumSet<CtrlFlag> ctrlFlags) {
        this.requestId = requestId;
        this.queryType = queryType;
        this.category = category;
        this.hasLocal = hasLocal;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.count = count;
        this.preferLocal = preferLocal;
        this.clearCache = clearCache;
        this.ctrlFlags = ctrlFlags;
    }

    /**
     * Favorites.
     */
    public ArticleQueryObj(int requestId, boolean hasLocal, long minBehotTime, long maxBehotTime, int count,
            boolean preferLocal, long lastGroupId) {
        // Type 2, with no category, no ctrl flags and clearCache always false; lastGroupId is
        // assigned after the shared constructor runs.
        this(requestId, 2, null, hasLocal, minBehotTime, maxBehotTime, count, preferLocal, false, null);
        this.lastGroupId = lastGroupId;
    }

    /**
     * The feed of a category.
     */
    public ArticleQueryObj(int requestId, String category, boolean hasLocal, long minBehotTime, long maxBehotTime,
            int count, boolean preferLocal, boolean clearCache, String ttFrom, String cityName, String extra,
            EnumSet<CtrlFlag> ctrlFlags, int refer, long concernId) {
        // Type 1; the caller's flags are kept as given.
        this(requestId, 1, category, hasLocal, minBehotTime, maxBehotTime, count, preferLocal, clearCache, ctrlFlags);
        this.ttFrom = ttFrom;
        this.cityName = cityName;
        this.extra = extra;
        this.refer = refer;
        this.concernId = concernId;
    }

    /**
     * The videos of a concern, paged by offset.
     */
    public ArticleQueryObj(int requestId, String category, boolean hasLocal, long minBehotTime, long maxBehotTime,
            int offset, int count, boolean preferLocal, boolean clearCache, String ttFrom, String cityName,
            String extra, EnumSet<CtrlFlag> ctrlFlags, int refer, long concernId, String extraParams) {
        // Type 5, the same as type 1 plus offset and extraParams. Note that offset comes before
        // count in the argument list.
        this(requestId, 5, category, hasLocal, minBehotTime, maxBehotTime, count, preferLocal, clearCache, ctrlFlags);
        this.offset = offset;
        this.ttFrom = ttFrom;
        this.cityName = cityName;
        this.extra = extra;
        this.refer = refer;
        this.concernId = concernId;
        this.extraParams = extraParams;
    }

    /**
     * The Q&A feed; refer picks the wenda list.
     */
    public ArticleQueryObj(int requestId, String category, boolean hasLocal, long minBehotTime, long maxBehotTime,
            int count, boolean preferLocal, boolean clearCache, String ttFrom, String extra, int refer,
            long concernId, String apiParam, long cursor) {
        // Type 7 with null flags, so hasCtrlFlag is false for every flag on a Q&A query.
        this(requestId, 7, category, hasLocal, minBehotTime, maxBehotTime, count, preferLocal, clearCache, null);
        this.ttFrom = ttFrom;
        this.extra = extra;
        this.refer = refer;
        this.concernId = concernId;
        this.apiParam = apiParam;
        this.cursor = cursor;
    }

    /**
     * Returns false for a null set, so callers never need their own null check.
     */
    public boolean hasCtrlFlag(CtrlFlag flag) {
        return ctrlFlags != null && ctrlFlags.contains(flag);
    }

    /**
     * One network attempt of the query.
     */
    public static class RequestRecord {
        public int statusCode;
        public boolean signInvalid;
        public String exceptionClass;
        public String exceptionMessage;
        public String signature;
        public String ssSign;
        public String localSign;
        public boolean bodyIsJson;
        public long checksumCost;
        public boolean mobile;
        public boolean quickRetry;
        public boolean retryAllowed;
        public boolean reportAllowed;
        public int attemptCount;
        public long durationMs;
        public boolean strictMode;
        public String bodyText;
        public boolean fromCache;
        public String url;

        /**
         * Writes every field under its short key. A null String field is left out, because
         * org.json's put with a null value removes the key instead of storing null.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("status", statusCode);
            json.put("sign_invalid", signInvalid);
            json.put("exception", exceptionClass);
            json.put("exception_msg", exceptionMessage);
            json.put("raw_sign", signature);
            json.put("ss_sign", ssSign);
            json.put("local_sign", localSign);
            json.put("body_is_json", bodyIsJson);
            json.put("checksum_cost", checksumCost);
            json.put("mobile", mobile);
            json.put("quick_retry", quickRetry);
            json.put("retry_allowed", retryAllowed);
            json.put("report_allowed", reportAllowed);
            json.put("attempt", attemptCount);
            json.put("duration", durationMs);
            json.put("strict", strictMode);
            json.put("body", bodyText);
            json.put("from_cache", fromCache);
            json.put("url", url);
            return json;
        }
    }

    /**
     * Holds the records in the order they were appended, one per network attempt.
     */
    public static class RequestLog extends LinkedList<RequestRecord> {
        /**
         * The method never throws and always returns an object.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JSONArray records = new JSONArray();
            try {
                for (RequestRecord record : this) {
                    records.put(record.toJson());
                }
                // A JSONException from any record skips this put, so the result then has no
                // "requests" key.
                json.put("requests", records);
            } catch (JSONException e) {
            }
            return json;
        }
    }
}
