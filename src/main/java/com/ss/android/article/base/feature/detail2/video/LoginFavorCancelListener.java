/*
 * Cancel button of the login-to-favorite dialog: dismisses the dialog only while the host view is
 * still valid, and logs login_detail_favor_cancel either way.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class LoginFavorCancelListener implements DialogInterface.OnClickListener {
    final VideoDetailFragment host;

    LoginFavorCancelListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (host.isViewValid()) {
            dialog.dismiss();
        }
        AdEventTracker.logEvent(host.getDetailActivity(), "auth", "login_detail_favor_cancel");
    }
}
