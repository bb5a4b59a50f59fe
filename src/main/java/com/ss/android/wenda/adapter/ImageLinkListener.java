/*
 * Handles a tap on the expand span that DescEllipsisListener builds. It marks the description as
 * expanded, writes the full description with its prefix into the visible text view, and shows the
 * thumbnail grid when the description has thumbnails.
 */
package com.ss.android.wenda.adapter;

import android.view.View;

import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.imageutil.link.LinkClickSpan;
import com.ss.android.article.common.ThumbGridLayout;

class ImageLinkListener implements LinkClickSpan.Listener {
    final DescEllipsisListener parent;
    final ThumbGridLayout thumbLayout;

    ImageLinkListener(DescEllipsisListener parent, ThumbGridLayout thumbLayout) {
        this.parent = parent;
        this.thumbLayout = thumbLayout;
    }

    @Override
    public void onStatEvent(String link) {
        // Tells later binds of QuestionInfoPresenter to skip the collapsed setup, so a rebind does
        // not fold the text again.
        parent.presenter.descExpanded = true;
        parent.descTextView.setText("描述: " + parent.question.mQuestionDesc.mContent);
        if (!CollectionUtils.isEmpty(parent.question.mQuestionDesc.mThumbImages)) {
            thumbLayout.setVisibility(View.VISIBLE);
        }
    }
}
