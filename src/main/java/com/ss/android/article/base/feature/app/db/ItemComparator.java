/*
 * Orders feed cells newest first, by behotTime or by sortTime, and breaks ties by the larger
 * cacheTime.
 */
package com.ss.android.article.base.feature.app.db;

import com.ss.android.article.base.feature.model.CellRef;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    private int sortMode;

    public ItemComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    public int compareItems(CellRef item1, CellRef item2) {
        // bigger behot_time goes first
        long t1 = item1.behotTime;
        long t2 = item2.behotTime;
        long ct1 = item1.cacheTime;
        long ct2 = item2.cacheTime;

        // Mode 0 and any unknown mode compare behotTime, using the values set above; mode 1
        // compares sortTime.
        switch (sortMode) {
            case 0:
                t1 = item1.behotTime;
                t2 = item2.behotTime;
                break;
            case 1:
                t1 = item1.sortTime;
                t2 = item2.sortTime;
                break;
            default:
                break;
        }

        // Larger times sort first. With times 5 and 3 the result is -1; with equal times,
        // cacheTime 9 against 4 also gives -1. The result is 0 only when both values are equal.
        if (t1 > t2) {
            return -1;
        } else if (t1 == t2) {
            if (ct1 > ct2) {
                return -1;
            } else if (ct1 < ct2) {
                return 1;
            }

            return 0;
        }

        return 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Any element that is not a CellRef fails with a ClassCastException during the sort.
        return compareItems((CellRef) lhs, (CellRef) rhs);
    }
}
