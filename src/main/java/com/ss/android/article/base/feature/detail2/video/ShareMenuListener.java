/*
 * Handles taps in the share dialog's menu by item id and tells the dialog, through the return
 * value, whether the tap was consumed. Report, favorite and night-mode items act and return true.
 * Display setting and id 12 only log an event and return false, as does any unknown id. A null
 * item returns false at once.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ListenerRegistry;

class ShareMenuListener implements ShareDialogCallback {
    final VideoDetailFragment host;

    ShareMenuListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemClick(ShareItem shareItem, View v, ShareDialog dialog) {
        if (shareItem == null) {
            return false;
        }

        boolean result = true;
        switch (shareItem.id) {
            // report
            case 16:
                host.onReportClick();
                break;
            // favorite
            case 13:
                Article article = host.currentArticle;
                if (article != null) {
                    // The event name reflects the state before toggling, so an article already
                    // favored logs "unfavorite_button" and toggleFavorite then flips it. With no
                    // current article, nothing happens, but the tap still counts as consumed.
                    boolean favored = article.userRepin;
                    host.reportFavorClick(favored ? "unfavorite_button" : "favorite_button", article);
                    host.toggleFavorite();
                }
                break;
            // display setting
            case 15:
                host.reportDetailEventWithArticle("display_setting");
                result = false;
                break;
            // night mode
            case 14:
                // The new mode is the inverse of the stored one. It is saved, sent to registered
                // listeners and to the night-mode dialog callback, and logged, and then the open
                // dialog is refreshed and marked to stay open.
                boolean enableNightMode = !host.appConfig.isNightMode();
                host.appConfig.setNightMode(enableNightMode);
                ListenerRegistry.notifyNightModeChanged(host.context, enableNightMode);
                StatTracker.notifyCallback(DialogFactory.nightModeDialog);
                host.reportDetailEventWithArticle(enableNightMode ? "click_to_night" : "click_to_day");
                if (dialog != null) {
                    dialog.refreshNightMode();
                    dialog.markKeepOpen();
                }
                break;
            // subscribe pgc
            case 12:
                host.reportDetailEvent("pgc_button");
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
