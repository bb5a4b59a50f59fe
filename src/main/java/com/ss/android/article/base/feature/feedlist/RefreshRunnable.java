/*
 * Posted by FeedListAdapter.onResumed. When it runs, it starts the adapter's refresh only if the
 * adapter is still resumed and its list view is shown or absent.
 */
package com.ss.android.article.base.feature.feedlist;

import android.widget.ListView;

class RefreshRunnable implements Runnable {
  final FeedListAdapter owner;

  RefreshRunnable(FeedListAdapter adapter) {
    this.owner = adapter;
  }

  @Override
  public void run() {
    ListView listView = this.owner.getListView();
    if (this.owner.isResumed() && (listView == null || listView.isShown())) {
      this.owner.startRefresh();
    }

  }
}
