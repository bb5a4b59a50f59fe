/*
 * Contract for a feed position controller: reset, position, selected index, range, enabled state
 * and a loading query, plus nested Listener and Callback interfaces.
 */
package com.ss.android.article.base.feature.feed;

public interface FeedScrollController {

  /**
   * Takes events as plain Objects; FeedPagerController.addListener accepts this same type.
   */
  public static interface Listener {
    public void onEvent(Object event);
  }

  public static interface Callback {
    public void onComplete();
  }

  public void reset();

  public int getPosition();

  public void setPosition(int position);

  public void setSelectedIndex(int selectedIndex);

  public void setListener(Listener listener);

  public void setRange(int startIndex, int endIndex);

  public void setEnabled(boolean enabled);

  public boolean isLoading();

}
