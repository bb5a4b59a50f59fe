/*
 * Click handler that starts a reload of AnswerListFragment's data and then hides its no-data view.
 */
package com.ss.android.wenda.answer.list;

import android.view.View;

/**
 * 点击刷新
 */
class RefreshClickListener implements View.OnClickListener {

    final AnswerListFragment fragment;

    RefreshClickListener(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData();
        fragment.hideNoDataView();
    }
}
