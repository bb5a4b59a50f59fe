/*
 * Enables favorite forwarding when the prompt's accept button is clicked, logs a
 * favorite_forward_alert_on event, and then forwards the article that triggered the prompt. The
 * article and timestamp are captured when the dialog is built, so the click acts on that specific
 * favorite.
 */
package com.ss.android.newmedia.forward;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.event.AdEventTracker;

class FavoriteAlertPositiveListener implements DialogInterface.OnClickListener {
    final FavoriteForwardPresenter presenter;
    final Article article;
    final long timestamp;

    FavoriteAlertPositiveListener(FavoriteForwardPresenter presenter, Article article, long timestamp) {
        this.presenter = presenter;
        this.article = article;
        this.timestamp = timestamp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The setting is written only when it is currently off, which avoids a redundant store.
        if (!presenter.controller.isFavoriteForwardEnabled())
            presenter.controller.setFavoriteForwardEnabled(presenter.context, true);
        AdEventTracker.onEvent(presenter.context, "xiangping", "favorite_forward_alert_on");
        // Passes repin true and symbol false, so the share goes out with type repin and no login
        // prompt; nothing is sent when the user is not logged in.
        presenter.forwardIfLoggedIn(article, timestamp, true, false);
    }
}
