/*
 * Click handler for the header's search icon that logs a "click_search" explore event and then
 * starts SearchActivity by naming its class against the header's activity.
 */
package com.ss.android.article.base.feature.search;

import android.content.Intent;
import android.view.View;

final class SearchEntryClickListener implements android.view.View.OnClickListener{
    final SearchHeaderFragment headerFragment;

    SearchEntryClickListener(SearchHeaderFragment headerFragment1){
        headerFragment = headerFragment1;
    }
    
    @Override
    public void onClick(View view) {
        headerFragment.logExploreEvent("click_search");
        Intent intent = new Intent();
        // The class is given as a string, so renaming or moving SearchActivity also requires
        // changing this literal.
        intent.setClassName(headerFragment.getActivity(),
                "com.ss.android.article.base.feature.search.SearchActivity");
        headerFragment.startActivity(intent);
    }
    
}
