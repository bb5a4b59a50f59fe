/*
 * Turns favorite forwarding off through the presenter's controller when the prompt's decline
 * button is clicked, then logs a favorite_forward_alert_off event under the xiangping tag.
 */
package com.ss.android.newmedia.forward;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

class FavoriteAlertNegativeListener implements DialogInterface.OnClickListener {
    final FavoriteForwardPresenter presenter;

    FavoriteAlertNegativeListener(FavoriteForwardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Persists the disabled setting with the presenter's context, so later calls to
        // forwardOrPrompt skip the enabled branch.
        presenter.controller.setFavoriteForwardEnabled(presenter.context, false);
        AdEventTracker.onEvent(presenter.context, "xiangping", "favorite_forward_alert_off");
    }
}
