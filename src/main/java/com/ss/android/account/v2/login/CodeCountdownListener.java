/*
 * Forwards each tick of the auth-code countdown to the mobile login view as the remaining seconds,
 * and drops ticks while no view is attached.
 */
package com.ss.android.account.v2.login;

import com.ss.android.account.share.CountdownTimer;

class CodeCountdownListener implements CountdownTimer.CountdownListener {

    final MobileLoginPresenter presenter;

    CodeCountdownListener(MobileLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTick(int seconds) {
        if (presenter.isViewAttached()) {
            presenter.getView().updateCountdown(seconds);
        }
    }
}
