/*
 * Forwards every click on its view to the activity's onBackBtnClick, keeping only the activity
 * reference passed to its constructor.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final UpdateDetailActivity activity;

    BackClickListener(final UpdateDetailActivity aActivity) {
        activity = aActivity;
    }
    
    @Override
    public void onClick(final View v) {
        activity.onBackBtnClick();
    }
}
