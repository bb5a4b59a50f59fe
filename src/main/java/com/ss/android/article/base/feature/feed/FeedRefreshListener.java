/*
 * Callback contract with a single method that requests a feed refresh.
 */
package com.ss.android.article.base.feature.feed;

public interface FeedRefreshListener {
  public void onRefreshRequested();
}
