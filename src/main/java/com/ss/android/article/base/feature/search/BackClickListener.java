/*
 * Click handler for the back button that calls submitSearch(null), so the typed text is searched,
 * or the screen closes when the box is empty.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener{
    final SearchFragment fragment;

    BackClickListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        fragment.submitSearch(null);
    }
    
}
