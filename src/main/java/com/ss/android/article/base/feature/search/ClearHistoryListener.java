/*
 * Positive-button handler for the clear-history dialog built in SearchFragment.onClearHistory.
 * While the fragment's view is valid, it logs a confirm event, closes the suggestion dropdown,
 * deletes the stored history for the fragment's search type and then calls the onHistoryCleared
 * hook.
 */
package com.ss.android.article.base.feature.search;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.common.event.AdEventTracker;

final class ClearHistoryListener implements android.content.DialogInterface.OnClickListener{
    final SearchFragment fragment;

    ClearHistoryListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.isViewValid()) {
            // Types 0 and 2 log under different categories; any other type still clears the
            // history but logs no event.
            if (fragment.getSearchType() == 0) {
                AdEventTracker.logEvent(fragment.getActivity(), "search_tab", "clear_history_sure");
            } else if (fragment.getSearchType() == 2) {
                AdEventTracker.logEvent(fragment.getActivity(), "sub_search_tab", "clear_history_confirm");
            }
            fragment.searchInput.dismissDropDown();
            ArticleDataStore.getInstance(fragment.context).clearHistory(fragment.getSearchType());
            fragment.onHistoryCleared();
        }
    }
    
}
