/*
 * Pages through a server list of users read from the "users" key, routing each user through a
 * static cache keyed by user id so that one id maps to a single SpipeUser instance across every
 * list of this type. preprocess swaps fresh copies for cached instances and updates them, and
 * mergePages drops from a new page any user already in the previous page. addFollowedUser and
 * removeFollowedUser edit the inherited items list and total count in place after a follow or
 * unfollow, so the list stays current without a reload.
 */
package com.ss.android.account.tasks;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.model.SpipeUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @see com.ss.android.account.tasks.AccountPageLoader
 */
public class UserListManager extends AccountPageLoader<SpipeUser> {
    /**
     * Static, so every instance shares it; the value type is WeakValueMap.
     */
    protected static final WeakValueMap<Long, SpipeUser> userCache = new WeakValueMap<Long, SpipeUser>();

    protected final long userId;

    public UserListManager(final Context context, final String url) {
        super(context, url, "users", true);
        // This constructor always leaves userId at 0.
        userId = 0l;
    }

    @Override
    protected List<SpipeUser> preprocess(final List<SpipeUser> response) {
        // Keeps response order. A user already cached is updated from the fresh copy and the
        // cached instance is returned in its place, so two ids that repeat in one response give
        // the same instance twice.
        final List<SpipeUser> result = new ArrayList<SpipeUser>();
        if (response != null && !response.isEmpty()) {
            SpipeUser cacheUser;
            for (SpipeUser u : response) {
                cacheUser = userCache.get(Long.valueOf(u.mUserId));
                if (cacheUser == null) {
                    userCache.put(Long.valueOf(u.mUserId), u);
                    result.add(u);
                } else {
                    cacheUser.updateFields(u);
                    result.add(cacheUser);
                }
            }
        }
        return result;
    }

    @Override
    protected List<SpipeUser> mergePages(List<SpipeUser> page1, List<SpipeUser> page2) {
        if (page1 != null && !page1.isEmpty() && page2 != null && !page2.isEmpty()) {
            Set<Long> set = new HashSet<Long>();
            Iterator iterator = page1.iterator();
            while (iterator.hasNext()) {
                SpipeUser userTemp = (SpipeUser) iterator.next();
                set.add(userTemp.mUserId);
            }
            List<SpipeUser> usersTemp = new ArrayList<SpipeUser>();
            iterator = page2.iterator();
            while (iterator.hasNext()) {
                SpipeUser userTemp = (SpipeUser) iterator.next();
                if (!set.contains(userTemp.mUserId)) {
                    usersTemp.add(userTemp);
                }
            }

            return usersTemp;
        } else {
            return page2;
        }
    }

    public void addFollowedUser(SpipeUser user) {
        if (user != null) {
            boolean add = true;
            // An existing entry with the same id is removed, so the user is moved to the front
            // rather than duplicated.
            for (Iterator<SpipeUser> iterator = items.iterator(); iterator.hasNext(); ) {
                SpipeUser spipeUser = iterator.next();
                if (user.mUserId == spipeUser.mUserId) {
                    // remove old,and at the top later
                    iterator.remove();
                    add = false;
                    break;
                }
            }
            items.add(0, user);
            // Only a user that was not already listed raises total and clears state through the
            // delegate; a failure there is only logged.
            if (add) {
                // add to the top and total+1
                total++;
                try {
                    AccountCallbackDelegate.getInstance().clearState();
                } catch (Exception e) {
                    Logger.d("UserListManager", "refresh update when follow exception:" + e);
                }
            }
        }
    }

    /**
     * Removes the first entry with a matching id and lowers total; with no match, neither changes.
     */
    public void removeFollowedUser(SpipeUser user) {
        if (user != null) {
            for (Iterator<SpipeUser> iterator = items.iterator(); iterator.hasNext(); ) {
                SpipeUser spipeUser = iterator.next();
                if (user.mUserId == spipeUser.mUserId) {
                    iterator.remove();
                    total--;
                    return;
                }
            }
        }
    }
}
