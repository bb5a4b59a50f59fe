/*
 * Carries a cached ArticleDetail, with the Article and item it was requested for, onto the
 * handler's thread. It hands them to deliverDetail, so cache hits reach the listener through the
 * same path as fresh loads.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.BaseItem;

class CachedDetailPostRunnable implements Runnable {
    final AnswerDetailLoader owner;
    final Article detail;
    final BaseItem item;
    final ArticleDetail data;

    CachedDetailPostRunnable(AnswerDetailLoader owner, Article detail, BaseItem item, ArticleDetail data) {
        this.owner = owner;
        this.detail = detail;
        this.item = item;
        this.data = data;
    }

    @Override
    public void run() {
        owner.deliverDetail(detail, item, data);
    }
}
