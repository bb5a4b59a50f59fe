/*
 * Forwards taps on the action button to the owner's presenter as a secondary click, and does
 * nothing when no presenter exists.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

class AdDownloadClickListener implements View.OnClickListener {
    final DetailAdLargePicLayout owner;

    AdDownloadClickListener(DetailAdLargePicLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.adHandler != null) {
            owner.adHandler.onSecondaryClick();
        }
    }
}
