/*
 * Contract for showing, hiding, refreshing and querying the visibility of a feed header.
 */
package com.ss.android.article.base.feature.feed;

public interface FeedHeaderController {

  boolean isHeaderShown();

  void refreshHeader();

  void setHeaderVisible(boolean visible);
}
