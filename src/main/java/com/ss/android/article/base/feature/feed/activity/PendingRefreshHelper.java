package com.ss.android.article.base.feature.feed.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per page key (category and tab), whether the server asked the page to refresh when
 * it is shown again, across the page's fragments; and whether such a refresh is waiting now.
 */
class PendingRefreshHelper {
    private static final Map<String, Boolean> FLAGS = new HashMap<>();
    private boolean active;

    void setFlag(String key, boolean refresh) {
        FLAGS.put(key, refresh);
    }

    boolean getFlag(String key) {
        Boolean refresh = FLAGS.get(key);
        return refresh != null && refresh;
    }

    boolean isActive() {
        return active;
    }

    void activate() {
        active = true;
    }

    /**
     * The page is on screen: the waiting refresh is no longer pending.
     */
    void onResume() {
        active = false;
    }
}
