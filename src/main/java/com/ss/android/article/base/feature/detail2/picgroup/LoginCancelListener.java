/*
 * Dialog button handler for the cancel choice of a login prompt, which logs an auth cancel event.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class LoginCancelListener implements DialogInterface.OnClickListener {
    final PicGroupDetailFragment host;

    LoginCancelListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissal is skipped once the fragment view is invalid, but the event is logged either
        // way.
        if(host.isViewValid()) dialogInterface.dismiss();
        AdEventTracker.onEvent(host.getDetailActivity(), "auth", "login_detail_favor_cancel");
    }
}
