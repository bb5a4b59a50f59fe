/*
 * Global layout callback that finishes a BaseDialog created before its parent view had a window
 * token. On the first layout where the parent is still reachable, it drops the reference,
 * unregisters itself, takes the parent's token and runs any show request that was stored.
 */
package com.ss.android.common.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

class WindowTokenListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseDialog owner;

    WindowTokenListener(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        View view = owner.parentViewRef.get();
        if (view != null) {
            owner.parentViewRef.clear();
            owner.parentViewRef = null;
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // A token already present is kept, and the parent's token is read only when none is
            // set.
            if (owner.windowToken == null) {
                owner.windowToken = view.getWindowToken();
            }

            // 拿到token后执行等待中的显示
            if (owner.windowToken != null && owner.pendingShow != null) {
                // The stored request is skipped if the popup is already showing, and it is cleared
                // either way so it runs at most once.
                if (!owner.isWindowShowing()) {
                    owner.pendingShow.run();
                }

                owner.pendingShow = null;
            }
        }

    }
}
