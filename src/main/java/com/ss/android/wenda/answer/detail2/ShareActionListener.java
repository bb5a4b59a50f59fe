/*
 * Handles taps on the share dialog's extra items, keyed by ShareItem.id. The return value reports
 * whether the tap was consumed. It is true for the night-mode, report and favorite items. It is
 * false for display settings, the media account item, unknown ids and a null item.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.dialog.DialogFactory;
import com.ss.android.nightmode.ListenerRegistry;

class ShareActionListener implements ShareDialogCallback {
    final AnswerDetailFragment fragment;

    ShareActionListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemClick(ShareItem item, View view, ShareDialog shareDialog) {
        if (item == null) {
            return false;
        }
        boolean result = true;
        switch (item.id) {
            case 14:
                // The new night flag is the negation of isSystemDialogEnabled. It is stored,
                // broadcast to night-mode listeners and logged as click_to_night or click_to_day.
                boolean isNight = !fragment.appSettings.isSystemDialogEnabled();
                fragment.appSettings.setNightMode(isNight);
                ListenerRegistry.notifyNightModeChanged(fragment.context, isNight);
                StatTracker.track(DialogFactory.TYPE_NIGHT_MODE);
                String tag = isNight ? "click_to_night" : "click_to_day";
                fragment.logDetailAction(tag);
                // The open dialog is redrawn in the new mode and marked to stay open.
                if (shareDialog != null) {
                    shareDialog.refreshNightMode();
                    shareDialog.markKeepOpen();
                }
                break;

            case 16:
                fragment.logDetailAction("report_button");
                fragment.onPlayEnd();
                break;

            case 15:
                fragment.logDetailAction("display_setting");
                result = false;
                break;

            case 12:
                fragment.logDetailAction("pgc_button");
                Object data = item.extra;
                    if ((data instanceof MediaAccount)) {
                    }
                result = false;
                break;

            case 13:
                Article article = fragment.answer;
                if (article != null) {
                    // The log tag follows the userRepin state before toggleFavorite runs, so an
                    // answer that is already favorited logs unfavorite_button.
                    fragment.logFavorAction(article.userRepin ? "unfavorite_button" : "favorite_button", article);
                    fragment.toggleFavorite();
                }
                break;

            default:
                result = false;
                break;
        }
        return result;
    }
}
