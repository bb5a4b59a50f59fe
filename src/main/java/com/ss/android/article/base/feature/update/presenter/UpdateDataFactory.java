package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide store behind the "updates" (friends' activity) screens, as far as the feed,
 * the JS bridge and the article pages use it: groups whose updates are gone (an article was
 * deleted or removed from favorites) and users the reader blocked. Update screens check it before
 * showing an item.
 */
public class UpdateDataFactory {
    private static UpdateDataFactory instance;

    private final Set<Long> removedGroups = new HashSet<Long>();
    private final Set<Long> blockedUsers = new HashSet<Long>();

    private UpdateDataFactory() {
    }

    public static synchronized UpdateDataFactory getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDataFactory();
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
}
