package com.ss.android.wenda.answer.list;

import com.ss.android.common.callback.ActionCallback;

class ListRefreshCallback implements ActionCallback {

    final AnswerListFragment fragment;

    ListRefreshCallback(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... param) {
        // Does nothing once the fragment is destroyed. answerAdapter is checked for null before the
        // redraw.
        if (!fragment.isDestroyed()) {
            fragment.showQuestionHeader();
            if (fragment.answerAdapter != null) {
                fragment.answerAdapter.notifyDataSetChanged();
            }
        }
        return null;
    }

}
