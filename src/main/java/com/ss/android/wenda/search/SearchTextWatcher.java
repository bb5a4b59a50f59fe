/*
 * Watches edits to the search text and asks the owning SearchFragment to refresh its controls
 * after each change; the two earlier callbacks do nothing.
 */
package com.ss.android.wenda.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the search bar's buttons in step with the typed text.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // By this point the Editable holds its final content, so refreshControls sees the updated
        // text.
        fragment.refreshControls();
    }
}
