/*
 * Redraws FoldAnswerListFragment's answer list when an answer-update event fires; the fragment
 * registers it in onViewCreated and unregisters it in onDestroyView.
 */
package com.ss.android.wenda.answer.list;

import com.ss.android.common.callback.ActionCallback;

class AnswerRefreshCallback implements ActionCallback {

    final FoldAnswerListFragment fragment;

    AnswerRefreshCallback(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... param) {
        // Ignored after the fragment is destroyed or before answerAdapter exists.
        if (!fragment.isDestroyed() && fragment.answerAdapter != null) {
            fragment.answerAdapter.notifyDataSetChanged();
        }
        return null;
    }

}
