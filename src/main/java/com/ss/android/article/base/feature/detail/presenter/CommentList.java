/*
 * Accumulates comment items across paged loads, together with the flags from the latest page.
 * merge appends new items, optionally filtered by cell type, and overwrites the scalar flags with
 * the incoming page's values. removeItem deletes a single matching item. initialized records
 * whether any page has been merged, and counter is a plain counter that callers can increment.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.article.base.feature.detail.model.AppAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentList {

    public final List<AppAd> items = new ArrayList<AppAd>();
    public boolean     hasMore = true;
    /**
     * -1 stands for an unknown total and is the same default the loader uses when "total_number"
     * is absent.
     */
    public int         totalNumber = -1;
    public long        timestamp;
    public int         pageOffset = 0;

    public boolean     goTopicDetail;
    public boolean     banComment;
    public int         showAddForum;
    public boolean     detailNoComment;
    
    private boolean    initialized;
    private int counter = 0;
    
    public void merge(CommentList list) {
        merge(list, -1);
    }

    /**
     * A cellType of -1 accepts every item; any other value keeps only items of that type.
     * Duplicates are skipped by List.contains, which relies on AppAd equality. A null list changes
     * nothing and leaves initialized unset.
     */
    public void merge(CommentList list, int cellType) {
        if (list != null) {
            if (!initialized) {
                initialized = true;
            }
            if (null != list.items) {
                for (AppAd item : list.items) {
                    if (cellType == -1) {
                        if (!this.items.contains(item)) {
                            this.items.add(item);
                        }
                    } else if (!this.items.contains(item) && item.cellType == cellType) {
                        this.items.add(item);
                    }

                }
            }
            // These fields are replaced rather than combined, so they always reflect the most
            // recent page. timestamp and pageOffset are left untouched.
            this.hasMore = list.hasMore;
            this.banComment = list.banComment;
            this.showAddForum = list.showAddForum;
            this.detailNoComment = list.detailNoComment;
            this.totalNumber = list.totalNumber;
            this.goTopicDetail = list.goTopicDetail;
        }

    }

    public boolean isExhausted() {
        // True only when the server reported no more pages and nothing was collected.
        return !hasMore && items.size() == 0;
    }

    /**
     * Removes just the first item whose cell type and id both match, and reports whether one was
     * found.
     */
    public boolean removeItem(int cellType, long itemId) {
        if (items == null || items.size() == 0) {
            return false;
        }

        for (Iterator<AppAd> itr = items.iterator(); itr.hasNext();) {
            AppAd item = itr.next();
            if (item.cellType == cellType && itemId == item.itemId) {
                itr.remove();
                return true;
            }
        }
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int incrementCounter() {
        return ++counter;
    }


    public int getCounter() {
        return counter;
    }
}
