/*
 * Defines the what codes and payload objects that worker threads post to SubscribeListManager's
 * handler; each constant selects one case in handleMsg.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.ss.android.article.base.feature.subscribe.model.EntryGroup;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;

import java.util.List;

public final class SubscribeMessages {

    public static final int MSG_ENTRY_LIST = 1;
    public static final int MSG_ENTRY_FETCH_RESULT = 2;
    public static final int MSG_ENTRY_UPDATE_RESULT = 3;
    public static final int MSG_ENTRY_LOAD_RESULT = 4;
    public static final int MSG_ENTRY_LOAD_ONLY_RESULT = 5;

    /**
     * Payload of MSG_ENTRY_UPDATE_RESULT; handleMsg applies entryItem to the subscribed list only
     * when errorCode is 0, and passes errorCode on to listeners either way.
     */
    public static class UpdateResult {
        public UpdateResult(int from, EntryItem entryItem) {
            this.from = from;
            this.entryItem = entryItem;
        }

        public int from;
        public EntryItem entryItem;
        public int errorCode;
    }

    /**
     * Request and reply for MSG_ENTRY_LOAD_RESULT: the final fields describe the request and the
     * mutable ones are filled with the result, and requestId must equal the manager's current
     * requestSeq or the reply is ignored.
     */
    public static class SubscribeListObj {
        public SubscribeListObj(int requestId, int from, String cursor, boolean fetchLocal, boolean fetchRemote,
                                boolean fetchOnly) {
            this.requestId = requestId;
            this.from = from;
            this.extra = cursor;
            this.fetchLocal = fetchLocal;
            this.fetchRemote = fetchRemote;
            this.fetchOnly = fetchOnly;
        }

        /**
         * Copies only the request fields and extra; error, the list, cursor and the result flags
         * start at their defaults.
         */
        public SubscribeListObj(SubscribeListObj o) {
            requestId = o.requestId;
            from = o.from;
            extra = o.extra;
            fetchLocal = o.fetchLocal;
            fetchRemote = o.fetchRemote;
            fetchOnly = o.fetchOnly;
        }

        public int error;
        public final int requestId;
        public final int from;
        /**
         * Holds the cursor sent with the request; the cursor returned by the server goes in
         * cursor, which is the value the manager stores.
         */
        public String extra;
        public final boolean fetchLocal;
        public final boolean fetchRemote;
        public final boolean fetchOnly;
        public boolean isLocalData;
        public List<SubscribeEntry> subscribeList;
        public String cursor;
        public boolean needsRefresh;
        public boolean cursorChanged;

        @Override
        public String toString() {
            return "SubscribeListObj [mError=" + error + ", mFrom=" + from + ", mFetchLocal=" + fetchLocal
                    + ", mFetchRemote=" + fetchRemote + ", mIsLocalData=" + isLocalData + ", mSubscribeList="
                    + subscribeList + "]";
        }
    }

    /**
     * Payload of MSG_ENTRY_LIST; handleMsg replaces its group list with list when arg1 is 0.
     */
    public static class ListResult {
        public ListResult(boolean fromCache, boolean hasMore) {
            this.fromCache = fromCache;
            this.hasMore = hasMore;
        }

        public boolean fromCache;
        public boolean hasMore;
        public int from;

        public boolean hasCursor;

        public List<EntryGroup> list;
    }

}
