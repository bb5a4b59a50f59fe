package com.ss.android.wenda.ui;

import android.view.View;

import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail.model.WendaNextPage;

/**
 * Opens the next answer's schema for the page captured at bind time.
 */
class NextAnswerSchemaClickListener implements android.view.View.OnClickListener {

    final NextAnswerView answerView;
    final WendaNextPage page;

    NextAnswerSchemaClickListener(NextAnswerView nextanswerview, WendaNextPage wendanextpage) {
        answerView = nextanswerview;
        page = wendanextpage;
    }

    @Override
    public void onClick(View view) {
        AdsAppActivity.openSchema(answerView.getContext(), page.next_answer_schema, null);
    }
}
