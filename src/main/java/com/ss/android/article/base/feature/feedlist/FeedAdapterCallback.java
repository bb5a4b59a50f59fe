/*
 * Callbacks through which a feed list reports item actions, updates and removals to its host, and
 * asks whether the host is visible, what list it shows and whether it handles a cell.
 */
package com.ss.android.article.base.feature.feedlist;

import android.view.View;

import com.ss.android.article.base.feature.model.CellRef;

public interface FeedAdapterCallback {
  void onItemAction(int position, View view);

  void onItemActionWithFlag(int position, View view, int flag);

  @Deprecated
  void onItemActionArgs(int position, View view, Object... args);

  void onItemUpdated(int position, CellRef ref, boolean newFavorite);

  void onItemRemoved(CellRef entity);

  void onItemEvent(int position, View rootView, Object... args);

  boolean canHandleItem(int listType, CellRef cellRef);

  /**
   * FeedListAdapter.isActive uses this, once resumed, to decide whether rows may register action
   * cells.
   */
  boolean isVisibleToUser();

  int getListType();

  String getListName();
}
