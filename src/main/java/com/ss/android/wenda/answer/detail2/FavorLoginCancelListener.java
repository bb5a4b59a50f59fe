/*
 * Cancel button of the favorite login dialog. It dismisses the dialog while the fragment's view is
 * valid, and it logs the cancellation as an auth event even when the view is gone.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FavorLoginCancelListener implements DialogInterface.OnClickListener {
    final AnswerDetailFragment fragment;

    FavorLoginCancelListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isViewValid()) {
            dialog.dismiss();
        }
        AdEventTracker.trackEvent(fragment.getActivity(), "auth", "login_detail_favor_cancel");
    }
}
