/*
 * Keeps SubscribeManager's recorded login state in step with account refreshes. On a login whose
 * state differs from the recorded one, it clears every entry's subscribe flag and resets the
 * manager's list cache.
 */
package com.ss.android.article.base.feature.subscribe.entry;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.article.common.share.entry.EntryItem;

class SubscribeLoginListener implements AccountListener {
    final SubscribeManager manager;

    SubscribeLoginListener(SubscribeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int from) {
        // Only logins trigger a reset; a logout just records the new state.
        if (isLogin && this.manager.loggedIn != this.manager.accountManager.isLoggedIn()) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("SubscribeManager", "login changed: " + this.manager.accountManager.isLoggedIn());
            }
            EntryItem.clearAllSubscribeFlag();
            // Recording the state here makes a repeated login callback with the same state skip
            // the reset.
            this.manager.loggedIn = this.manager.accountManager.isLoggedIn();
            this.manager.cache.reset();
        } else if (!isLogin) {
            this.manager.loggedIn = this.manager.accountManager.isLoggedIn();
        }
    }
}
