/*
 * Dialog button handler that dismisses the dialog while the activity's view is valid. It then
 * turns on the favor flag in app data, starts login through the account manager and logs the auth
 * event "login_detail_favor_done", in that order.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FavorLoginListener implements DialogInterface.OnClickListener {

    final NewAnswerDetailActivity activity;

    FavorLoginListener(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.isViewValid())
            dialog.dismiss();
        activity.appData.setFavorEnabled(true);
        activity.accountManager.login(activity);
        AdEventTracker.onEvent(activity, "auth", "login_detail_favor_done");
    }

}
