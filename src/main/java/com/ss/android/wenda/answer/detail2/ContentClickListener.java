/*
 * Forwards a click to the comment footer's onActionClick, but only when the fragment's detail
 * views hold a CommentFooterHelper as their tracker; otherwise the click does nothing.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    ContentClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.detailViews.tracker instanceof AnswerDetailFragment.CommentFooterHelper) {
            ((AnswerDetailFragment.CommentFooterHelper)fragment.detailViews.tracker).onActionClick();
        }
    }
}
