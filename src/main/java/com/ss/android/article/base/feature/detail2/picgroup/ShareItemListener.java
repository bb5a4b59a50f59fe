/*
 * Handles share dialog item clicks by numeric id. Some ids only log, while others act on the
 * fragment. The return value tells whether the click was consumed: ids 12, 15 and unknown ids
 * return false, while 13, 14 and 16 return true. A null item returns false.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.dialog.DialogFactory;
import com.ss.android.registry.ListenerRegistry;

class ShareItemListener implements ShareDialogCallback {
    final PicGroupDetailFragment host;

    ShareItemListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemClick(final ShareItem item, View anchor, final ShareDialog shareDialog) {
        if(item == null) {
            return false;
        }

        boolean consume = true;

        switch(item.id) {
            case 12:
                host.logSlideEvent("pgc_button");
                consume = false;
                break;
            case 13:
                // With no article, case 13 does nothing but still returns true.
                Article amArticle = host.article;
                if(amArticle != null) {
                    // The event name follows the current userRepin value and is logged before
                    // handleFavor runs.
                    host.logFavorEvent(amArticle.userRepin ? "unfavorite_button" : "favorite_button", amArticle);
                    host.handleFavor();
                }
                break;
            case 14:
                // toggle night mode
                boolean nightMode = !host.appData.isNightMode();
                host.appData.setNightMode(nightMode ? true : false);
                ListenerRegistry.notifyNightModeChanged(host.appContext, nightMode);
                StatTracker.dispatch(DialogFactory.nightModeCallback);
                host.logSlideEvent(nightMode ? "click_to_night" : "click_to_day");

                // An open dialog redraws in the new mode and is marked to stay open.
                if(shareDialog != null) {
                    shareDialog.refreshNightMode();
                    shareDialog.markKeepOpen();
                }
                break;
            case 15:
                host.logDetailEvent("display_setting");
                consume = false;
                break;
            case 16:
                host.onReportClick();
                break;
            default:
                consume = false;
                break;
        }

        return consume;
    }
}
