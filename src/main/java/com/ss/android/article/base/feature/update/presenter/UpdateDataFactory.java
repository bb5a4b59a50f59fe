package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The process-wide store behind the "updates" (friends' activity) screens: the updates loaded so
 * far (by id), the one a screen is opening, their loading from the server and their deletion, and
 * what the feed, the JS bridge and the article pages tell it: groups whose updates are gone (an
 * article was deleted or removed from favorites) and users the reader blocked. Update screens
 * check it before showing an item and listen to it for loads, deletions and removed comments.
 */
public class UpdateDataFactory implements WeakHandler.IHandler {
    private static final int MSG_DETAIL_LOADED = 1;
    private static final int MSG_DELETED = 10001;
    private static UpdateDataFactory instance;

    private final Set<Long> removedGroups = new HashSet<Long>();
    private final Set<Long> blockedUsers = new HashSet<Long>();
    private final Map<Long, UpdateItemHolder<UpdateItem>> updates = new HashMap<Long, UpdateItemHolder<UpdateItem>>();
    private final Set<Long> deletedUpdates = new HashSet<Long>();
    private final Map<Long, Long> pendingCommentDeletes = new HashMap<Long, Long>();
    private final WeakContainer<DetailListener> detailListeners = new WeakContainer<DetailListener>();
    private final WeakContainer<ChangeListener> changeListeners = new WeakContainer<ChangeListener>();
    private final WeakHandler handler = new WeakHandler(this);
    private final Context appContext;
    private UpdateItemHolder<UpdateItem> currentUpdate;

    /**
     * Told when an update's detail was loaded (update null when it failed); id is the id it was
     * asked by (a comment id for source 5).
     */
    public interface DetailListener {
        void onItemLoaded(long id, UpdateItemHolder<UpdateItem> update);
    }

    public interface ChangeListener {
        void onItemDeleted(long id);

        void onRelatedIdsChanged(long id, Set<Long> ids);

        void onCommentRemoved(long id);

        void onItemUpdated(long id);
    }

    private UpdateDataFactory(Context context) {
        this.appContext = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized UpdateDataFactory getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDataFactory(context);
        }
        return instance;
    }

    /**
     * The group's updates are dropped (the article is gone for this reader).
     */
    public synchronized void deleteGroup(long groupId) {
        if (groupId > 0) {
            removedGroups.add(groupId);
        }
    }

    /**
     * Same as deleteGroup: the updates about the group are removed.
     */
    public void removeUpdates(long groupId) {
        deleteGroup(groupId);
    }

    public synchronized boolean isGroupRemoved(long groupId) {
        return removedGroups.contains(groupId);
    }

    /**
     * The reader blocked (or unblocked) a user: their updates are hidden.
     */
    public synchronized void setBlocked(long userId, boolean blocked) {
        if (userId <= 0) {
            return;
        }
        if (blocked) {
            blockedUsers.add(userId);
        } else {
            blockedUsers.remove(userId);
        }
    }

    public synchronized boolean isBlocked(long userId) {
        return blockedUsers.contains(userId);
    }

    public void addDetailListener(DetailListener listener) {
        detailListeners.add(listener);
    }

    public void removeDetailListener(DetailListener listener) {
        detailListeners.remove(listener);
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * The update a screen is about to open (it is kept by id too), or null.
     */
    public void setCurrentUpdate(UpdateItemHolder<UpdateItem> update) {
        currentUpdate = update;
        if (update != null && update.item != null && update.item.id > 0) {
            updates.put(update.item.id, update);
        }
    }

    public UpdateItemHolder<UpdateItem> getCurrentUpdate() {
        return currentUpdate;
    }

    public UpdateItemHolder<UpdateItem> getResult(long id) {
        return deletedUpdates.contains(id) ? null : updates.get(id);
    }

    public UpdateItem getUpdate(long id) {
        UpdateItemHolder<UpdateItem> holder = getResult(id);
        return holder != null ? holder.item : null;
    }

    /**
     * A changed update (a digg, a reply): the stored copy takes its state.
     */
    public void updateItem(UpdateItem item) {
        if (item == null || item.id <= 0) {
            return;
        }
        UpdateItemHolder<UpdateItem> holder = updates.get(item.id);
        if (holder == null) {
            updates.put(item.id, new UpdateItemHolder<UpdateItem>(item));
        } else if (holder.item != item) {
            holder.item.mergeFrom(item);
            holder.item.modified = holder.item.modified || item.modified;
        }
    }

    /**
     * Loads an update's detail in the background: by update id, or (source 5) by the id of the
     * article comment it was made of.
     */
    public void loadUpdateDetail(final long id, final int source) {
        if (id <= 0) {
            return;
        }
        new JsonHelper("UpdateDetailThread") {
            @Override
            public void run() {
                DetailResult result = new DetailResult(id);
                try {
                    UrlBuilder builder = new UrlBuilder(ApiUrls.dongtaiDetailUrl);
                    builder.addLongParam(source == 5 ? "comment_id" : "id", id);
                    String response = NetworkUtils.executeGet(200 * 1024, builder.buildUrl());
                    JSONObject json = response != null ? new JSONObject(response) : null;
                    if (json != null && isApiSuccess(json)) {
                        result.item = UpdateItem.parse(json.optJSONObject("data"));
                    } else if (json != null && "error".equals(json.optString("message"))) {
                        JSONObject data = json.optJSONObject("data");
                        result.deleted = data != null && "item_deleted".equals(data.optString("name"));
                    }
                } catch (Exception e) {
                    Logger.d("UpdateDataFactory", "load update detail " + id + ": " + e);
                }
                handler.obtainMessage(MSG_DETAIL_LOADED, result).sendToTarget();
            }
        }.start();
    }

    /**
     * The reader tapped a comment of their own: it may be deleted.
     */
    public void replyToComment(Context context, UpdateItem update, ReplyItem comment, int itemType) {
        if (update == null || comment == null || comment.id <= 0) {
            return;
        }
        final long commentId = comment.id;
        final long updateId = update.id;
        ThemedDialog.Builder builder = AppData.getInstance3().createDialogBuilder(context);
        builder.setMessage(R.string.comment_delete_confirm);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.update_delete, new DeleteConfirmListener(this, context, commentId, 6, updateId));
        builder.show();
    }

    /**
     * The reader's own update: after asking, it is deleted.
     */
    public void deleteUpdate(Context context, UpdateItem update) {
        if (update == null || update.id <= 0) {
            return;
        }
        ThemedDialog.Builder builder = AppData.getInstance3().createDialogBuilder(context);
        builder.setMessage(R.string.update_delete_confirm);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.update_delete, new DeleteConfirmListener(this, context, update.id, 4, 0));
        builder.show();
    }

    /**
     * Sends the deletion: type 4 an update, 6 a comment of update parentId.
     */
    void delete(Context context, long id, int type, long parentId) {
        if (type == 6) {
            pendingCommentDeletes.put(id, parentId);
        }
        new DeleteCommentThread(context, handler, id, type, true).start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_DETAIL_LOADED && msg.obj instanceof DetailResult) {
            onDetailLoaded((DetailResult) msg.obj);
        } else if (msg.what == MSG_DELETED && msg.obj instanceof DeleteCommentThread.DeleteResult) {
            onDeleted((DeleteCommentThread.DeleteResult) msg.obj);
        }
    }

    private void onDetailLoaded(DetailResult result) {
        if (result.deleted) {
            markDeleted(result.id);
            return;
        }
        UpdateItemHolder<UpdateItem> holder = null;
        if (result.item != null) {
            deletedUpdates.remove(result.item.id);
            holder = updates.get(result.item.id);
            if (holder == null) {
                holder = new UpdateItemHolder<UpdateItem>(result.item);
                updates.put(result.item.id, holder);
            } else {
                holder.item.mergeFrom(result.item);
            }
        }
        for (DetailListener listener : detailListeners) {
            if (listener != null) {
                listener.onItemLoaded(result.id, holder);
            }
        }
    }

    private void onDeleted(DeleteCommentThread.DeleteResult result) {
        Long parentId = pendingCommentDeletes.remove(result.itemId);
        if (result.errorCode != 0) {
            if (appContext != null) {
                ToastUtils.showToast(appContext, R.string.delete_failed);
            }
            return;
        }
        if (appContext != null) {
            ToastUtils.showToast(appContext, R.string.delete_success);
        }
        if (result.type == 4) {
            markDeleted(result.itemId);
        } else if (parentId != null) {
            UpdateItem update = getUpdate(parentId);
            if (update != null) {
                Iterator<ReplyItem> it = update.comments.iterator();
                while (it.hasNext()) {
                    if (it.next().id == result.itemId) {
                        it.remove();
                    }
                }
                update.commentCount = Math.max(0, update.commentCount - 1);
                update.modified = true;
            }
            for (ChangeListener listener : changeListeners) {
                if (listener != null) {
                    listener.onCommentRemoved(result.itemId);
                }
            }
        }
    }

    /**
     * The update is gone: it is dropped and the screens showing it are told.
     */
    private void markDeleted(long id) {
        deletedUpdates.add(id);
        updates.remove(id);
        if (currentUpdate != null && currentUpdate.item != null && currentUpdate.item.id == id) {
            currentUpdate = null;
        }
        for (ChangeListener listener : changeListeners) {
            if (listener != null) {
                listener.onItemDeleted(id);
            }
        }
    }

    public boolean isDeleted(long id) {
        return deletedUpdates.contains(id);
    }

    static class DetailResult {
        final long id;
        UpdateItem item;
        boolean deleted;

        DetailResult(long id) {
            this.id = id;
        }
    }
}
