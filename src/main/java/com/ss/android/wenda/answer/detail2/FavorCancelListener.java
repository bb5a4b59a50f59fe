/*
 * Dialog button handler that dismisses the dialog while the activity's view is still valid and, in
 * either case, logs the auth event "login_detail_favor_cancel".
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FavorCancelListener implements DialogInterface.OnClickListener {

    final NewAnswerDetailActivity activity;

    FavorCancelListener(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.isViewValid())
            dialog.dismiss();
        AdEventTracker.onEvent(activity, "auth", "login_detail_favor_cancel");
    }
}
