/*
 * Holder contract that exposes a CellRef and its outer view, and marks the holder as selected.
 */
package com.ss.android.article.base.feature.feed;

import android.view.View;

import com.ss.android.article.base.feature.model.CellRef;

public interface FeedItemHolder {

  /** 判断是哪一条的CellRef */
  CellRef getItem();

  /** 设置状态 */
  void setHolderSelected(boolean selected);

  /** 获取自身的外部view */
  View getItemView();
}
