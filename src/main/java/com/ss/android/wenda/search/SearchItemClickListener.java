/*
 * Click listener that stores the SearchFragment passed to its constructor in a final field; its
 * onClick has an empty body.
 */
package com.ss.android.wenda.search;

import android.view.View;

class SearchItemClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchItemClickListener(SearchFragment searchfragment) {
        fragment = searchfragment;
    }

    @Override
    public void onClick(View view) {
    }
}
