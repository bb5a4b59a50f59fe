/*
 * Click handler for the cancel text that calls closeSearch, which hides the keyboard and hands
 * closing over to the host activity.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener{

    final SearchFragment fragment;

    CancelClickListener(SearchFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        fragment.closeSearch();
    }
    
}
