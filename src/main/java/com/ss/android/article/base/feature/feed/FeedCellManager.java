/*
 * Contract for an object that holds one CellRef item with its position, plus attach, detach and
 * destroy callbacks.
 */
package com.ss.android.article.base.feature.feed;

import com.ss.android.article.base.feature.model.CellRef;

public interface FeedCellManager {

  void onAttach();

  void onDestroy();

  void onDetach();

  void setItem(CellRef item, int position);

  CellRef getCurrentItem();

  int getItemPosition();
}
