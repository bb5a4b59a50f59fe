package com.ss.android.wenda.answer.detail2;

import android.view.View;

import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;

class LikeClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    LikeClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        ArticleViews tmp;
        if ((tmp = fragment.detailViews) != null) {
            ArticleInfo info = tmp.state.articleInfo;

            if (null != info) {
                String umTag;
                umTag = "like";
                // Needs both detailViews and its articleInfo. The like is logged before the digg
                // state is flipped to the inverse of isDigged().
                fragment.logItemEvent(umTag);

                fragment.updateDigg(!info.isDigged());
            }
        }
    }
}
