/*
 * Handles the keyboard's action key in the search box: a search or unspecified action runs
 * search(null, false), which reads the typed text itself.
 */
package com.ss.android.article.base.feature.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements android.widget.TextView.OnEditorActionListener{
    final SearchFragment fragment;

    EditorActionListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // false keeps the screen open on empty input.
        if ((action == EditorInfo.IME_ACTION_SEARCH) || (action == EditorInfo.IME_ACTION_UNSPECIFIED)) {
            fragment.search(null, false);
            // Returning true tells the text view that the action was consumed.
            return true;
        }
        return false;
    }
    
}
