package com.ss.android.article.base.feature.search;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements android.widget.TextView.OnEditorActionListener{
    final SearchFragment fragment;

    EditorActionListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // 3 and 0 are IME_ACTION_SEARCH and IME_ACTION_UNSPECIFIED; false keeps the screen open on
        // empty input.
        if ((action == 3) || (action == 0)) {
            fragment.search(null, false);
            return true;
        }
        return false;
    }
    
}
