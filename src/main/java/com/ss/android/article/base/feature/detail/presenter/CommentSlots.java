/*
 * Holds two comment lists for one group, one per tab index 0 and 1, with their tab names and
 * loaded flags. removeItem deletes an item from the lists.
 */
package com.ss.android.article.base.feature.detail.presenter;

public class CommentSlots {

    public final long groupId;

    public CommentList[]  lists;
    public int       index;

    public final boolean[] loaded = {false, false};
    public String[] tabNames;

    public CommentSlots(long groupId) {
        this.groupId = groupId;
        this.tabNames = new String[2];
        this.lists = new CommentList[2];
        lists[0] = new CommentList();
        lists[1] = new CommentList();
    }

    public boolean removeItem(int cellType, long itemId) {
        // Rejects a negative cell type or a non-positive id without searching either list.
        if (cellType < 0 || itemId <= 0) {
            return false;
        }

        // both lists are always checked
        boolean removed = lists[0].removeItem(cellType, itemId);
        removed |= lists[1].removeItem(cellType, itemId);
        return removed;
    }

}
