/*
 * Click handler for the header's back icon that forwards the click to the host activity's
 * onBackPressed, so the back behaviour is whatever that activity defines.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

final class BackPressClickListener implements android.view.View.OnClickListener{
    final SearchHeaderFragment headerFragment;

    BackPressClickListener(SearchHeaderFragment headerFragment1){
        headerFragment = headerFragment1;
    }

    @Override
    public void onClick(View view) {
        headerFragment.getActivity().onBackPressed();
    }
    
}
