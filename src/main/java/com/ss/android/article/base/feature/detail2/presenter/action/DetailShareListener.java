/*
 * Handles clicks in the share dialog by item id and returns true when the click is consumed here.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;

class DetailShareListener implements ShareDialogCallback {

    final DetailActionPresenter presenter;

    DetailShareListener(DetailActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onItemClick(ShareItem item, View view, ShareDialog dialog) {
        boolean isIntercept = false;
        if (item != null) {
            switch (item.id) {
                // Item 13 runs the favor flow, including any login gate.
                case 13: {
                    presenter.refreshFavorState();
                    isIntercept = true;
                }
                break;
                case 14: {
                    // The new mode is the opposite of app.isSystemDialogEnabled(), the same value
                    // toggleFavor reads as night mode; the dialog is restyled and kept open.
                    boolean newState = !presenter.app.isSystemDialogEnabled();
                    presenter.applyNightMode(newState);
                    presenter.trackAction(newState ? "click_to_night" : "click_to_day");
                    isIntercept = true;
                    if (dialog != null) {
                        dialog.refreshNightMode();
                        dialog.markKeepOpen();
                    }
                }
                break;
                case 15: {
                    // Item 15 is only tracked and returns false, leaving the click unconsumed, as
                    // with item 12 and any unlisted id.
                    presenter.trackAction("display_setting");
                }
                break;
                case 16: {
                    presenter.trackAction("report_button");
                    // Item 16 triggers a report through refreshShareContent, which does nothing
                    // without a stored article.
                    presenter.refreshShareContent();
                    isIntercept = true;
                }
                break;
                case 12: {
                    presenter.trackAction("pgc_button");
                    if (item.extra instanceof MediaAccount) {
                        long mediaId = ((MediaAccount) item.extra).mediaId;
                    }
                }
                break;
            }
        }
        return isIntercept;
    }
}
