/*
 * Sorts section adapters by ascending getPosition, using one comparator created lazily and then
 * shared. It also tests whether a view carries a true flag tag.
 */
package com.ss.android.article.base.feature.feedlist;

import android.view.View;

import com.ss.android.article.base.ResourceIds;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FeedListUtils {
  private static FeedListUtils.PriorityComparator comparator;

  public FeedListUtils() {
  }

  public static void sortSections(List<FeedCell> sectionAdapters) {
    if (sectionAdapters != null && sectionAdapters.size() != 0) {
      if (comparator == null) {
        comparator = new FeedListUtils.PriorityComparator();
      }

      // Collections.sort is stable, so sections with equal positions keep their incoming order.
      Collections.sort(sectionAdapters, comparator);
    }
  }

  public static boolean hasFlag(View view) {
    // The identity comparison matches only the Boolean.TRUE instance, which an autoboxed true also
    // yields.
    return view != null && view.getTag(ResourceIds.id.view_flag) == Boolean.TRUE;
  }

  private static class PriorityComparator implements Comparator {
    private PriorityComparator() {
    }

    public int compareBySortKey(FeedCell g1, FeedCell g2) {
      // A lower getPosition sorts first. For example, positions 3 and 1 give 2, which places the
      // second section before the first.
      return g1.getPosition() - g2.getPosition();
    }

    @Override
    public int compare(Object lhs, Object rhs) {
      return this.compareBySortKey((FeedCell) lhs, (FeedCell) rhs);
    }
  }
}
