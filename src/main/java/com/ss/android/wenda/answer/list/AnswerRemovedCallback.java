/*
 * On an answer-delete event, removes the first answer with the given id from
 * FoldAnswerListFragment's adapter list. If the list is then empty, the hosting activity is
 * finished; otherwise the list is redrawn. Nothing changes when no answer matches.
 */
package com.ss.android.wenda.answer.list;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.wenda.model.Answer;

import java.util.ArrayList;
import java.util.Iterator;

class AnswerRemovedCallback implements ActionCallback {

    final FoldAnswerListFragment fragment;

    AnswerRemovedCallback(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... args) {
        // An attached activity is required because the empty-list case calls
        // getActivity().finish().
        if (args == null || args.length < 1 || fragment.isDestroyed()
                || fragment.getActivity() == null) {
            return null;
        }

        final String deletedAnswerId = args[0].toString();
        boolean removed = false;
        ArrayList<Answer> answerList = (ArrayList<Answer>) fragment.answerAdapter.getItems();
        for (Iterator<Answer> iterator = answerList.iterator(); iterator.hasNext(); ) {
            if (StringUtils.equal(deletedAnswerId, iterator.next().getAnswerId())) {
                iterator.remove();
                removed = true;
                break;
            }
        }

        if (removed) {
            // The count is read after the removal: removing the only answer leaves 0 and finishes
            // the activity, while with 3 answers 2 remain and the list is redrawn.
            if (fragment.answerAdapter.getCount() == 0) {
                fragment.getActivity().finish();
            } else {
                fragment.answerAdapter.notifyDataSetChanged();
            }
        }
        return null;
    }
}
