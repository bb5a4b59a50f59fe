/*
 * Contract for a paged feed: current index, item count and emptiness, a page range, a loading
 * switch, refresh and event listeners.
 */
package com.ss.android.article.base.feature.feed;

public interface FeedPagerController {

  abstract int getCurrentIndex();

  abstract void addListener(FeedScrollController.Listener listener);

  abstract void setLoadingEnabled(boolean enabled);

  abstract void setPageRange(int startIndex, int endIndex);

  abstract boolean isEmpty();

  abstract int getItemCount();

  abstract void refresh();


}
