/*
 * Forwards taps on the action button to the layout's presenter as a secondary click; it does
 * nothing when no presenter exists, which is the case unless a VideoArticle was bound.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

class AdActionClickListener implements View.OnClickListener {
    final AdGroupPicLayout layout;

    AdActionClickListener(AdGroupPicLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.presenter != null) {
            layout.presenter.onSecondaryClick();
        }
    }
}
