/*
 * Confirm button of the favorite login dialog. After dismissing while the view is valid, it
 * records that the login dialog was accepted, starts login from the fragment's activity and logs
 * an auth event.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FavorLoginConfirmListener implements DialogInterface.OnClickListener {
    final AnswerDetailFragment fragment;

    FavorLoginConfirmListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isViewValid()) {
            dialog.dismiss();
        }
        fragment.appSettings.setLoginDlgOk(true);
        fragment.accountManager.login(fragment.getActivity());
        AdEventTracker.trackEvent(fragment.getActivity(), "auth", "login_detail_favor_done");
    }
}
