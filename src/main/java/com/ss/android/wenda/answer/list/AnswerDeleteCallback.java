/*
 * Handles an answer-deleted notification for AnswerListFragment by removing the first listed
 * answer whose id matches the id passed in and redrawing the list. When no listed answer matches,
 * it lowers the question's normal-answer count instead, then either hides the answer header or
 * rebinds it with the new count.
 */
package com.ss.android.wenda.answer.list;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.wenda.model.Answer;

import java.util.ArrayList;
import java.util.Iterator;

class AnswerDeleteCallback implements ActionCallback {

    final AnswerListFragment fragment;

    AnswerDeleteCallback(AnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... args) {
        // Calls without an id argument, or after the fragment is destroyed, change nothing.
        if (args == null || args.length < 1 || fragment.isDestroyed()) {
            return null;
        }

        final String deletedAnswerId = args[0].toString();
        boolean removed = false;
        ArrayList<Answer> answerList = (ArrayList<Answer>) fragment.answerAdapter.getItems();
        // An explicit Iterator lets the match be removed during the loop, and break stops after
        // the first match, so any later duplicate stays listed.
        for (Iterator<Answer> iterator = answerList.iterator(); iterator.hasNext(); ) {
            if (StringUtils.equal(deletedAnswerId, iterator.next().getAnswerId())) {
                iterator.remove();
                removed = true;
                break;
            }
        }

        if (removed) {
            // 已从列表中移除
            fragment.answerAdapter.notifyDataSetChanged();
        } else {
            // 列表中没有该回答时更新回答数
            fragment.question.mNormalAnswerCount--;
            // For example, a count of 1 drops to 0 and hides the header, while a count of 3 drops
            // to 2 and the header is rebound to show it.
            if (fragment.question.mNormalAnswerCount == 0) {
                fragment.hideAnswerHeader();
            } else {
                fragment.initAnswerHeaderBinder();
                fragment.answerHeaderBinder.bind(fragment.question);
            }

        }
        return null;
    }
}
