/*
 * Applies digg and bury updates to the loaded answers. args[0] is the answer id and args[1] an
 * Integer type, where 1 diggs and any other value buries. Only the first adapter item with a
 * matching id is changed, and the answer-changed notice is sent even when no item matched.
 */
package com.ss.android.wenda.answer.list;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.wenda.model.Answer;

import java.util.ArrayList;

class DiggCallback implements ActionCallback {
    final AnswerListFragment fragment;

    DiggCallback(AnswerListFragment f) {
        fragment = f;
    }

    @Override
    public Object onCallback(Object... args) {
        String ansId = args[0].toString();
        int type = (Integer) args[1];

        final ArrayList<Answer> items = (ArrayList<Answer>) (ArrayList) fragment.answerAdapter.getItems();
        for (Answer answer : items) {
            if (StringUtils.equal(ansId, answer.getAnswerId())) {
                if (type == 1) {
                    answer.diggAnswer();
                } else {
                    answer.buryAnswer();
                }
                break;
            }
        }
        Answer.notifyAnswerChanged(ansId);
        return null;
    }

}
