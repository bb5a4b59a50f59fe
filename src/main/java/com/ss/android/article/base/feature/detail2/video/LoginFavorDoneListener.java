/*
 * Confirm button of the login-to-favorite dialog: dismisses it while the host view is valid,
 * clears the unlogged-favorite-first flag, syncs favorites through the account manager and logs
 * login_detail_favor_done.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class LoginFavorDoneListener implements DialogInterface.OnClickListener {
    final VideoDetailFragment host;

    LoginFavorDoneListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (host.isViewValid()) {
            dialog.dismiss();
        }
        host.appConfig.setUnloginFaverFirst(false);
        host.accountManager.syncFavor(host.getDetailActivity());
        AdEventTracker.logEvent(host.getDetailActivity(), "auth", "login_detail_favor_done");
    }
}
