/*
 * Click handler whose onClick does nothing; the suggestion adapter attaches it to the appended
 * ask_question row and to that row's tip text.
 */
package com.ss.android.wenda.search;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final SearchSuggestionAdapter adapter;

    EmptyClickListener(SearchSuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        // Clicks on this entry are ignored.
    }
}
