/*
 * One instance is shared by every row of a SuggestionAdapter, and it dispatches on the clicked
 * view's id. A row click tracks "click_history" or "clicksug_" plus the keyword, depending on the
 * adapter's mode, then reports the pick. A delete-icon click starts the animated removal of the
 * row stored in the icon's tags. A clear-history click tracks the event and asks the listener to
 * clear the history. Without a listener, only deletion still happens.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

import com.ss.android.article.base.R;

class SuggestionClickListener implements View.OnClickListener {
    final SuggestionAdapter adapter;

    SuggestionClickListener(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.suggestion_root) {
            String keyword = (String) v.getTag(SuggestionAdapter.textTagKey);
            if (adapter.listener != null) {
                if (adapter.showingHistory) {
                    adapter.listener.onTrackEvent("click_history");
                } else {
                    adapter.listener.onTrackEvent("clicksug_" + keyword);
                }
                adapter.listener.onSuggestionPicked(keyword);
            }

        } else if (id == R.id.suggestion_del_icon) {
            // Both tags are set in getSuggestionView; deletion proceeds even when no listener is
            // registered, only the tracking is skipped.
            if (v.getTag(SuggestionAdapter.viewTagKey) != null && v.getTag(SuggestionAdapter.itemTagKey) != null) {
                if (adapter.listener != null) {
                    adapter.listener.onTrackEvent("delete_history");
                }

                View parentView = (View) v.getTag(SuggestionAdapter.viewTagKey);
                SuggestionAdapter.SuggestionItem item = (SuggestionAdapter.SuggestionItem) v.getTag(SuggestionAdapter.itemTagKey);
                adapter.animateRemove(parentView, item);
            }

        } else if (id == R.id.open_sec_clear_history) {
            if (adapter.listener != null) {
                adapter.listener.onTrackEvent("clear_history");
                adapter.listener.onClearHistory();
            }
        }

    }

}
