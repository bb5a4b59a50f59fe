/*
 * Forwards every click on its view to the fragment's reportComment, keeping only the fragment
 * reference given at construction.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final UpdateDetailFragment fragment;

    ActionClickListener(final UpdateDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View aView) {
        fragment.reportComment();
    }

}
