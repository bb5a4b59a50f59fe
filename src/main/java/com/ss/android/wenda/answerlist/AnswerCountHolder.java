/*
 * Shows the answer count as a header line: when bound to an Answer it writes the adapter's
 * answerCount, followed by the configured section title text, into its TextView and applies the
 * answer-number font size.
 */
package com.ss.android.wenda.answerlist;

import android.widget.TextView;

import com.ss.android.presenter.Card;
import com.ss.android.wenda.answer.detail2.WDFontUtils;
import com.ss.android.wenda.model.Answer;

class AnswerCountHolder extends Card {
    final AnswerListAdapter adapter;

    AnswerCountHolder(AnswerListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void bind(Object data) {
        if (data instanceof Answer) {
            TextView textView = (TextView) getFinder().getCurrentView();
            // A count of zero or less means no count was set, so the adapter's item count is used
            // instead and kept; e.g. 0 with 12 loaded items shows 12.
            if (adapter.answerCount <= 0) {
                adapter.answerCount = adapter.getCount();
            }

            textView.setText(adapter.answerCount + adapter.config.getSectionTitleText());
            WDFontUtils.applyFontSize(textView, WDFontUtils.FontViewType.ANSWER_NUM);
        }
    }
}
