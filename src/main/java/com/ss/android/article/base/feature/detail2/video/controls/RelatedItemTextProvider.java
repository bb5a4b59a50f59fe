/*
 * Supplies impression ids for related entries of the video detail page, reading the list that
 * matches its item type from the host's article info. Articles and item holders map to a built
 * URL, answers map to "questionId_answerId", and any position without usable data gets the base
 * adapter's id.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.text.TextUtils;

import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;
import com.ss.android.article.base.feature.model.AnswerInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ItemHolder;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;

import java.util.List;

class RelatedItemTextProvider extends CommonImpressionAdapter {
    final RelatedVideoController host;
    /**
     * Selects the source list: 8 and 11 read related items, 9 related articles, 10 latest
     * articles, 17 answers; any other value gets only the base id.
     */
    final int itemType;
    /**
     * When true, the video id is added to built URLs; otherwise null is passed in its place.
     */
    final boolean showDescription;

    RelatedItemTextProvider(RelatedVideoController host,String adapterId, int start, int itemType, boolean showDescription) {
        super(adapterId, start);
        this.host = host;
        this.itemType = itemType;
        this.showDescription = showDescription;
    }

    @Override
    protected String getItemId(int position) {
        String str4=null;
        List<ItemHolder> itemHolders = null;
        List<Article> relatedArticles = null;
        List<AnswerInfo> answerInfos = null;
        if (this.host.articleInfo != null) {
            switch (this.itemType) {
                case 8:
                    itemHolders = this.host.articleInfo.relatedItems;
                    break;
                case 9:
                    relatedArticles = this.host.articleInfo.relatedArticles;
                    break;
                case 10:
                    relatedArticles = this.host.articleInfo.latestArticles;
                    break;
                case 11:
                    itemHolders = this.host.articleInfo.relatedItems;
                    break;
                case 17:
                    answerInfos = this.host.articleInfo.answers;
                    break;
            }
        }
        String url;
        // Only types 9 and 10 set relatedArticles, so for every other type this branch takes the
        // base id as a default that the later type checks may replace.
        if ((position >= 0) && (relatedArticles != null) && (position < relatedArticles.size())) {
            Article article = relatedArticles.get(position);
            if (article == null) {
                url = super.getItemId(position);
            } else {
                // A group id above 1 is used to build the URL; otherwise openPageUrl is preferred
                // over openUrl, and if both are empty the base id is used.
                if (article.groupId > 1L) {
                    url = ArticleUrlBuilder.build(article.groupId, article.itemId,
                            showDescription ? article.videoId : null);
                } else {
                    url= !TextUtils.isEmpty(article.openPageUrl) ? article.openPageUrl : article.openUrl;
                    if (TextUtils.isEmpty(url)) {
                        url = super.getItemId(position);
                    }
                }
            }
        } else {
            url = super.getItemId(position);
        }
        if (itemType == 17) {
            // An answer id replaces the default only when the position is in range and the entry
            // is non-null.
            if ((answerInfos != null) && (position < answerInfos.size())) {
                AnswerInfo answerInfo = answerInfos.get(position);
                if (answerInfo != null) {
                    url = answerInfo.questionId + "_" + answerInfo.answerId;
                }
            }
        }
        if ((itemType == 8)||(itemType == 11)) {
            if ((itemHolders != null) && (position < itemHolders.size()) ) {
                Article article = itemHolders.get(position).item;
                if (article != null) {
                    url = ArticleUrlBuilder.build(article.groupId, article.itemId,showDescription?
                            article.videoId:str4);
                }
            }
        }
        return url;
    }
}
