package com.ss.android.article.base.feature.detail2.article.comment;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail2.view.DetailView;
import com.ss.android.article.base.feature.model.Article;

/**
 * Article view that also receives the article detail and the outcome of a comment page request
 * (onFavoriteState: true when the page loaded).
 */
public abstract interface ArticleCommentView
  extends ArticleBaseView, DetailView
{
  public abstract void onArticleDetail(Article article, ArticleDetail articleDetail);
  
  /**
   * Same signature as in ArticleBaseView, so one implementation serves both interfaces.
   */
  @Override
  public abstract void onArticleInfo(Article article, ArticleInfo articleInfo);
  
  public abstract void onFavoriteState(CommentRequest request, boolean flag);
  
  public abstract void showArticleInfo(ArticleDetail articleDetail);
}
