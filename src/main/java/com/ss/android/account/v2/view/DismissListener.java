/*
 * Cancels the presenter's pending request whenever the progress dialog goes away, whether the user
 * dismisses it or hideLoading does.
 */
package com.ss.android.account.v2.view;

import android.content.DialogInterface;

import com.ss.android.account.v2.login.MobileLoginPresenter;

class DismissListener implements DialogInterface.OnDismissListener {
    final LoginFragment fragment;

    DismissListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ((MobileLoginPresenter) this.fragment.getPresenter()).cancelRequest();
    }
}
