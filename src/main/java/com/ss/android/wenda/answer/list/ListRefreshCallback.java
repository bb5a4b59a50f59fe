package com.ss.android.wenda.answer.list;

import com.ss.android.common.callback.ActionCallback;

class ListRefreshCallback implements ActionCallback {

    final AnswerListFragment fragment;

    ListRefreshCallback(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... param) {
        // Does nothing once the fragment is destroyed. adapter2 is checked for null before the
        // redraw.
        if (!fragment.isDestroyed()) {
            fragment.showQuestionHeader();
            if (fragment.adapter2 != null) {
                fragment.adapter2.notifyDataSetChanged();
            }
        }
        return null;
    }

}
