/*
 * Runs on each dispatchDraw of the collapsed description view. When that view's text is truncated
 * or forced to ellipsize, it copies the text into a plain TextView, turns the final three
 * characters into a clickable LinkClickSpan and hides the collapsed view. Tapping the span runs
 * ImageLinkListener, which writes out the full description. A GONE view is no longer drawn, so the
 * swap stops repeating once it is done.
 */
package com.ss.android.wenda.adapter;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.imageutil.link.LinkClickSpan;
import com.ss.android.article.base.imageutil.link.TextLinkMovement;
import com.ss.android.article.base.ui.EllipsisAppendSuffixTextView;
import com.ss.android.article.common.ThumbGridLayout;
import com.ss.android.module.res.ColorRes;
import com.ss.android.module.res.IdRes;
import com.ss.android.wenda.model.Question;

class DescEllipsisListener implements EllipsisAppendSuffixTextView.DispatchDrawListener {
    final QuestionInfoPresenter presenter;
    final EllipsisAppendSuffixTextView ellipsisView;
    final TextView descTextView;
    final Question question;
    final Resources resources;

    DescEllipsisListener(QuestionInfoPresenter presenter, EllipsisAppendSuffixTextView ellipsisView,
            TextView descTextView, Question question, Resources resources) {
        this.presenter = presenter;
        this.ellipsisView = ellipsisView;
        this.descTextView = descTextView;
        this.question = question;
        this.resources = resources;
    }

    @Override
    public void onDispatchDraw() {
        // When the text fits and no forced ellipsis is set, nothing changes and the collapsed view
        // keeps showing the full text.
        if (ellipsisView.isEllipsized() || ellipsisView.isForceEllipsized()) {
            final String originalText = ellipsisView.getText().toString();
            final ThumbGridLayout thumbLayout = (ThumbGridLayout) presenter.getPresenter().view
                    .findViewById(IdRes.thumb_grid);
            SpannableStringBuilder builder = new SpannableStringBuilder(originalText);
            // Gets this instance so that it can reach the presenter, the target TextView and the
            // question.
            ImageLinkListener listener = new ImageLinkListener(DescEllipsisListener.this, thumbLayout);
            String link1 = "";
            // the last three characters hold the appended expand suffix
            LinkClickSpan imageSpan = new LinkClickSpan(link1, listener,
                    resources.getColor(ColorRes.expand_link_text),
                    resources.getColor(ColorRes.question_desc_text));
            // For text of length 50 the span covers indices 47 to 50. The text must be at least
            // three characters long, or setSpan throws because the start index is negative.
            builder.setSpan(imageSpan, originalText.length() - 3, originalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(builder);
            // Without TextLinkMovement, taps never reach the span's listener.
            descTextView.setMovementMethod(new TextLinkMovement());
            // Hiding the collapsed view leaves descTextView as the only visible description.
            ellipsisView.setVisibility(View.GONE);
        }
    }
}
