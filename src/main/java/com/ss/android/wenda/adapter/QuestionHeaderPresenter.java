/*
 * Binds a Question to one of several header views and picks the work by the root view's id. The
 * fold entry gets a click handler that opens the folded list. The answer-count view shows the
 * count followed by configured text. The fold-reason layout shows the reason title with a "why"
 * handler, or hides when there is no title. The fold divider gets the divider color. fromPage and
 * enterFrom are read by FoldClickListener.
 */
package com.ss.android.wenda.adapter;

import android.content.res.Resources;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.module.res.ColorRes;
import com.ss.android.module.res.IdRes;
import com.ss.android.presenter.Card;
import com.ss.android.wenda.answerlist.WendaConfig;
import com.ss.android.wenda.model.Question;

public class QuestionHeaderPresenter extends Card {
    String fromPage;
    String enterFrom;
    public QuestionHeaderPresenter(String fromPage, String enterFrom) {
        this.fromPage = fromPage;
        this.enterFrom = enterFrom;
    }

    @Override
    public void bind(Object data) {
        if (data instanceof Question) {
            final Question question = (Question) data;
            final Resources res = getView().getResources();
            int rootId = getView().getId();
            // This test stands apart from the else-if chain below, but each view has one id, so at
            // most one branch does any work.
            if (rootId == IdRes.fold_answer_entry) {
                getFinder()
                        .show()
                        .setOnClickListener(new FoldClickListener(this, question));
            }
            if (rootId == IdRes.answer_count) {
                // With 12 normal answers and configured text T, the view shows "12" followed by T.
                StringBuilder sb = new StringBuilder()
                        .append(question.mNormalAnswerCount)
                        .append(WendaConfig.fromAppConfig().getMoreAnswerCountText());
                final String text = sb.toString();
                getFinder()
                        .show()
                        .setText(text);
            } else if (rootId == IdRes.fold_reason_layout) {
                // Hidden when the reason or its title is missing, so WhyClickListener is only
                // attached when the reason exists.
                if (question.mAnswerFoldReason == null || StringUtils.isEmpty(question.mAnswerFoldReason.mTitle)) {
                    getFinder().hide();
                } else {
                    TextView tvWhy = (TextView) getFinder().findView(IdRes.fold_reason);
                    tvWhy.setText(question.mAnswerFoldReason.mTitle);
                    tvWhy.setOnClickListener(new WhyClickListener(this, question));
                }
            } else if (rootId == IdRes.fold_divider) {
                getFinder().setBackgroundColor(res.getColor(ColorRes.divider));
            }
        }
    }
}
