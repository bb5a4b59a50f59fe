/*
 * Global-layout listener for AnswerListFragment that calls updateViewsByAnswerCount once a
 * response is present, whenever the question header's height differs from the value stored in
 * pendingLoads.
 */
package com.ss.android.wenda.answer.list;

import android.view.ViewTreeObserver;

class HeightChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AnswerListFragment fragment;

    HeightChangeListener(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        final int headerHeight = fragment.questionHeaderView.getHeight();
        if (fragment.response != null && fragment.pendingLoads != headerHeight) {
            // The new height is stored before the update, so later layout passes at the same
            // height skip it.
            fragment.pendingLoads = headerHeight;
            fragment.updateViewsByAnswerCount();
        }
    }
}
