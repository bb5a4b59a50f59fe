package com.ss.android.data;

import com.ss.android.model.ActionRecord;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemDetail;

import java.util.List;

/**
 * Local store of the user's item actions, their records and item details.
 */
public interface ItemStorage {
    void saveRecord(ActionRecord record);

    void removeRecord(ActionRecord record);

    ActionRecord queryRecord(long groupId);

    List<ItemAction> queryItemActions(long offset, int count);

    void updateItems(List<ItemAction> items);

    List<ItemDetail> queryItemDetails(long offset, int count);

    void addDataItems(List<ItemDetail> items);
}
