/*
 * Negative-button handler for the clear-history dialog that deletes nothing. It logs a cancel
 * event only while the fragment's view is still valid and its search type is 0.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

final class ClearHistoryCancelListener implements android.content.DialogInterface.OnClickListener{
    final SearchFragment fragment;

    ClearHistoryCancelListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isViewValid() && fragment.getSearchType() == 0) {
            AdEventTracker.logEvent(fragment.getActivity(), "search_tab", "clear_history_cancel");
        }
    }
    
}
