/*
 * Share dialog item handler that acts on the item id. Id 13 toggles favorite when an answer is
 * loaded, 16 fetches the item for reporting, 14 flips night mode and keeps the dialog open, and 15
 * and 12 only report events. The returned flag is true for ids 13, 14 and 16, and false for all
 * other ids and for a null item.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;

class ShareItemListener implements ShareDialogCallback {

    final NewAnswerDetailActivity activity;

    ShareItemListener(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemClick(ShareItem itemInfo, View anchorView, ShareDialog dialogObj) {
        boolean disaster = true;
        if (itemInfo == null)
            return false;
        switch (itemInfo.id) {
            case 13: {
                if (activity.answerItem != null)
                    activity.onFavorClick();
            }
            break;
            case 16: {
                activity.getItemForReport();
            }
            break;
            case 15: {
                activity.reportEvent("display_setting");
                disaster = false;
            }
            break;
            case 14: {
                // The new mode is the inverse of the current one and the event name follows it; in
                // day mode night becomes true and "click_to_night" is reported.
                boolean night = !activity.appData.isNightMode();
                activity.applyNightMode(night);
                activity.reportEvent(night ? "click_to_night" : "click_to_day");
                // The dialog is redrawn in the new mode and marked to stay open; both steps are
                // skipped when no dialog object is passed.
                if (dialogObj != null) {
                    dialogObj.refreshNightMode();
                    dialogObj.markKeepOpen();
                }

            }
            break;
            case 12:
                disaster = false;
                activity.reportEvent("pgc_button");
                break;

            default:
                disaster = false;
        }
        return disaster;
    }


}
