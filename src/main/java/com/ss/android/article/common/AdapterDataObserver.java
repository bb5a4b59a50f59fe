/*
 * Keeps the preview's page counter and save button in step with the adapter: when the pager
 * adapter reports a data change, it re-runs refreshPage for the page being shown.
 */
package com.ss.android.article.common;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final ThumbPreviewActivity activity;

    AdapterDataObserver(final ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        activity.refreshPage(activity.currentIndex);
    }
}
