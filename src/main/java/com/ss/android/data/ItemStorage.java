package com.ss.android.data;

import com.ss.android.model.ActionRecord;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemActionV3;

import java.util.List;

/**
 * Local store of what BatchActionService sends: queued action requests (ActionRecord with url,
 * method and params) and the user's item actions in the v2 and v3 forms. Readers page by time:
 * each get returns the oldest entries strictly after minTime.
 */
public interface ItemStorage {
    void insertNetRequest(ActionRecord record);

    ActionRecord getNetRequest(long minTime);

    void updateNetRequest(ActionRecord record);

    void deleteNetRequest(ActionRecord record);

    void insertItemAction(ItemAction action);

    List<ItemAction> getItemActions(long minTime, int count);

    void deleteItemActions(List<ItemAction> actions);

    void insertItemActionV3(ItemActionV3 action);

    List<ItemActionV3> getItemActionsV3(long minTime, int count);

    void deleteItemActionsV3(List<ItemActionV3> actions);
}
