/*
 * Dialog button handler for the confirm choice of a login prompt. It clears the
 * setUnloginFaverFirst flag, opens login through the account helper and logs an auth done event.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class LoginDoneListener implements DialogInterface.OnClickListener {
    final PicGroupDetailFragment host;

    LoginDoneListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissal runs only while the fragment view is valid; the steps after it run regardless.
        if(host.isViewValid()) dialogInterface.dismiss();

        host.appData.setUnloginFaverFirst(false);
        host.accountHelper.showLogin(host.getDetailActivity());

        AdEventTracker.onEvent(host.getDetailActivity(), "auth", "login_detail_favor_done");
    }
}
