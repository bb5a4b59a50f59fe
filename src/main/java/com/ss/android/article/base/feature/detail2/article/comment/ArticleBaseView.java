/*
 * Declares the view side of an article detail screen as callbacks on top of MvpView and
 * DetailBaseView. They cover WebView page events (start, progress, load, title change, full-screen
 * custom view), the arrival of article data, and switching to empty, no-network or refreshed
 * content. The interface also exposes the hosting Fragment, intent handling, an image-list display
 * that takes a starting index, and a quote formatter that takes an isAlbum flag.
 */
package com.ss.android.article.base.feature.detail2.article.comment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.frameworks.base.mvp.MvpView;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.common.DetailContract;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

public abstract interface ArticleBaseView
  extends MvpView, DetailContract.DetailBaseView
{
  public abstract String formatQuote(ArticleViews articleViews, String text, boolean isAlbum);
  
  public abstract Fragment getFragment();
  
  public abstract void handleIntent(Intent intent);
  
  public abstract void onArticleInfo(Article article, ArticleInfo articleInfo);
  
  public abstract void onPageLoaded(WebView webView, String url);
  
  public abstract void onPageStarted(WebView webView, String url);
  
  public abstract void onProgressChanged(WebView webView, int progress);
  
  public abstract void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);
  
  public abstract void onTitleChanged(String title);
  
  public abstract void refreshContent();
  
  public abstract void showEmptyView();
  
  public abstract void showImageList(List<ImageInfo> images, int index);
  
  public abstract void showNoNetwork();
}
