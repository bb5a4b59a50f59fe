package com.ss.android.wenda.answer.list;

import com.ss.android.common.callback.ActionCallback;

class AnswerRefreshCallback implements ActionCallback {

    final FoldAnswerListFragment fragment;

    AnswerRefreshCallback(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... param) {
        // Ignored after the fragment is destroyed or before adapter3 exists.
        if (!fragment.isDestroyed() && fragment.adapter3 != null) {
            fragment.adapter3.notifyDataSetChanged();
        }
        return null;
    }

}
