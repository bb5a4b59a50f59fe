/*
 * Keeps action requests and v2/v3 item actions in three lists for ItemStorage, each guarded by the
 * instance lock. Every method is synchronized on the instance, so readers see complete inserts.
 */
package com.ss.android.data;

import com.ss.android.model.ActionRecord;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemActionV3;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemStorage kept in memory for the life of the process (what is not sent before the process
 * ends is lost). Entries keep their insertion order; time paging follows each entry's time.
 */
public class MemoryItemStorage implements ItemStorage {
    private final List<ActionRecord> requests = new ArrayList<ActionRecord>();
    private final List<ItemAction> actions = new ArrayList<ItemAction>();
    private final List<ItemActionV3> actionsV3 = new ArrayList<ItemActionV3>();

    @Override
    public synchronized void insertNetRequest(ActionRecord record) {
        if (record != null && !requests.contains(record)) {
            requests.add(record);
        }
    }

    @Override
    public synchronized ActionRecord getNetRequest(long minTime) {
        ActionRecord oldest = null;
        for (ActionRecord r : requests) {
            // Linear scan for the smallest timestamp above minTime. On a tie the earlier-inserted
            // record wins because the comparison is strict.
            if (r.timestamp > minTime && (oldest == null || r.timestamp < oldest.timestamp)) {
                oldest = r;
            }
        }
        return oldest;
    }

    @Override
    public synchronized void updateNetRequest(ActionRecord record) {
        // records are held by reference: the caller's changes (retryCount) are already here
        insertNetRequest(record);
    }

    @Override
    public synchronized void deleteNetRequest(ActionRecord record) {
        // Matches by equals, as contains does on insert.
        requests.remove(record);
    }

    @Override
    public synchronized void insertItemAction(ItemAction action) {
        if (action != null) {
            actions.add(action);
        }
    }

    @Override
    public synchronized List<ItemAction> getItemActions(long minTime, int count) {
        List<ItemAction> out = new ArrayList<ItemAction>();
        for (ItemAction a : actions) {
            // Entries keep insertion order, not time order. For example, times inserted as 5, 3, 9
            // with minTime 4 and count 1 return only 5. A count of 0 or less returns an empty
            // list.
            if (a.time > minTime && out.size() < count) {
                out.add(a);
            }
        }
        return out;
    }

    @Override
    public synchronized void deleteItemActions(List<ItemAction> list) {
        if (list != null) {
            // removeAll drops every element equal to one in list, so duplicates of an action all
            // go.
            actions.removeAll(list);
        }
    }

    @Override
    public synchronized void insertItemActionV3(ItemActionV3 action) {
        if (action != null) {
            actionsV3.add(action);
        }
    }

    @Override
    public synchronized List<ItemActionV3> getItemActionsV3(long minTime, int count) {
        List<ItemActionV3> out = new ArrayList<ItemActionV3>();
        for (ItemActionV3 a : actionsV3) {
            // Same paging rule as getItemActions: the first count entries in insertion order whose
            // time is above minTime.
            if (a.time > minTime && out.size() < count) {
                out.add(a);
            }
        }
        return out;
    }

    @Override
    public synchronized void deleteItemActionsV3(List<ItemActionV3> list) {
        if (list != null) {
            actionsV3.removeAll(list);
        }
    }
}
