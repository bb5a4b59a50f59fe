package com.ss.android.article.base.feature.update.activity;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final UpdateDetailActivity activity;

    DetailClickListener(final UpdateDetailActivity aActivity) {
        activity = aActivity;
    }
    
    @Override
    public void onClick(final View v) {
        // source is read at click time, so its current value is used, not one captured
        // when the listener was built.
        UpdateDetailActivity.access$1500(activity, activity.source);
    }
}
