/*
 * Expects objects[1] as a Long group id and objects[2] as an Update. When the group id matches the
 * cell's item, the update is written into the item first and then the cell refreshes from it.
 */
package com.ss.android.article.base.feature.feed.cell;

import com.ss.android.common.callback.ActionCallback;
import com.ss.android.model.update.Update;

class ModelUpdateCallback implements ActionCallback {
    final FeedItemCell holder;

    ModelUpdateCallback(FeedItemCell holder) {
        this.holder = holder;
    }

    @Override
    public Object onCallback(Object... objects) {
        long groupId = (Long) objects[1];
        Update data = (Update) objects[2];
        if (holder.item != null && holder.item.groupId == groupId) {
            data.applyTo(holder.item);
            holder.applyUpdate(data);
        }

        return null;
    }
}
