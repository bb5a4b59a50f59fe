/*
 * Retry button action for FoldAnswerListFragment's no-network view, which starts a new load and
 * then hides that view.
 */
package com.ss.android.wenda.answer.list;

import android.view.View;

class EmptyViewRetryClickListener implements View.OnClickListener {

    final FoldAnswerListFragment fragment;

    EmptyViewRetryClickListener(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData();
        fragment.hideNoDataView();
    }
}
