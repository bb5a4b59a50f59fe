/*
 * Holds the paging and loading state of one feed list, together with its own copy of the cell
 * list. copyFrom moves all fields between instances or resets them, and reset clears the paging
 * fields. updateState and shouldLoad combine state with the login status to decide whether the
 * list must be loaded again.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.account.AccountManager2;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.ArrayList;
import java.util.List;

public class FeedListState {

    public List<CellRef> items;

    public int pageOffset;
    public int staleCount;
    public int lastCount;

    public boolean canRefresh;
    public boolean canLoadMore;

    public boolean isLoading;
    // the newest item is not known to follow on from the server's newest, so a refresh asks
    // with no bounds
    public boolean topInvalid;
    public int state;

    public long lastRefreshTime;
    public long lastLoadTime;

    public long lastItemId;

    // whether the list may show the "last read here" divider (AppData turns it off for all but the
    // recent list)
    public boolean showLastRead = true;

    public FeedListState() {
        this(null);
    }

    public FeedListState(FeedListState that) {
        lastItemId = -1;
        copyFrom(that);
    }

    /**
     * Leaves lastItemId and showLastRead as they are; only copyFrom with null resets lastItemId.
     */
    public void reset() {
        if (items == null) {
            items = new ArrayList<>();
        }

        items.clear();
        pageOffset = 0;

        canRefresh = true;
        canLoadMore = true;

        isLoading = false;
        topInvalid = false;

        state = 0;

        lastRefreshTime = 0;
        lastLoadTime = 0;

        lastCount = 0;
        staleCount = 0;
    }

    public void copyFrom(FeedListState that) {
        if (that == this) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        if (that != null) {
            // The list is copied, not shared; when both already point to the same list it is left
            // alone, since clearing it first would also empty the source.
            if (that.items != items) {
                items.clear();
                if (that.items != null) {
                    items.addAll(that.items);
                }
            }
            pageOffset = that.pageOffset;
            canRefresh = that.canRefresh;
            canLoadMore = that.canLoadMore;
            isLoading = that.isLoading;
            topInvalid = that.topInvalid;
            state = that.state;
            lastRefreshTime = that.lastRefreshTime;
            lastLoadTime = that.lastLoadTime;
            lastCount = that.lastCount;
            staleCount = that.staleCount;
            lastItemId = that.lastItemId;
            showLastRead = that.showLastRead;
        } else {
            items.clear();
            pageOffset = 0;
            canRefresh = true;
            canLoadMore = true;
            isLoading = false;

            state = 0;

            lastRefreshTime = 0;
            lastLoadTime = 0;

            lastCount = 0;
            staleCount = 0;

            lastItemId = -1;
        }
    }

    /**
     * When logged in, state 1 moves to 2; when logged out, state 0 moves to 2; other values stay.
     * Example: state 0 with hasLogined false becomes 2, after which shouldLoad returns true only
     * for an empty list.
     */
    public void updateState(final boolean hasLogined) {
        if (hasLogined) {
            if (state == 1) {
                state = 2;
            }
        } else {
            if (state == 0) {
                state = 2;
            }
        }
    }

    /**
     * Uses the items argument, not the field. A null or empty list always loads; otherwise state 0
     * loads when logged in and state 1 loads when logged out.
     */
    public boolean shouldLoad(final List<CellRef> items, final AccountManager2 am) {
        final boolean listIsEmpty = items == null || items.isEmpty();
        if (am.isLogin()) { // has logined
            return listIsEmpty || state == 0;
        } else { // not logined
            return listIsEmpty || state == 1;
        }
    }
}
