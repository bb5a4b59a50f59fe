/*
 * Click handler for the clear icon; clearInput logs the click, empties the search box and opens
 * the keyboard again.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

final class ClearInputClickListener implements android.view.View.OnClickListener{

    final SearchFragment fragment;

    ClearInputClickListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        fragment.clearInput();
    }
    
}
