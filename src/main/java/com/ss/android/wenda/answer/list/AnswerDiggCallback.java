/*
 * Applies a digg or bury to the matching answer in FoldAnswerListFragment's adapter when a digg
 * event arrives, then reports the change through Answer.notifyAnswerChanged.
 */
package com.ss.android.wenda.answer.list;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.wenda.model.Answer;

import java.util.ArrayList;

class AnswerDiggCallback implements ActionCallback {
    final FoldAnswerListFragment fragment;

    AnswerDiggCallback(FoldAnswerListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... param) {
        final String answerId = param[0].toString();
        // The second argument must be an Integer: 1 means digg, and any other value means bury.
        final int type = (Integer) param[1];
        ArrayList<Answer> answerList = (ArrayList<Answer>) fragment.answerAdapter.getItems();
        for (Answer answer : answerList) {
            if (StringUtils.equal(answerId, answer.getAnswerId())) {
                if (type == 1) {
                    answer.diggAnswer();
                } else {
                    answer.buryAnswer();
                }
                break;
            }
        }
        // Runs whether or not any answer in this list matched the id.
        Answer.notifyAnswerChanged(answerId);
        return null;
    }
}
