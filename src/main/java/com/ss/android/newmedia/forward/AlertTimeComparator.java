/*
 * Orders alerts by ascending show time so the earliest sorts first; equal times compare as 0, so
 * the stable Collections.sort keeps them in fetched order.
 */
package com.ss.android.newmedia.forward;

import com.ss.android.newmedia.model.AlertData;

import java.util.Comparator;

class AlertTimeComparator
    implements Comparator
{

    final AlertManager alertManager;

    AlertTimeComparator(AlertManager alertmanager)
    {
        super();
        alertManager = alertmanager;
    }

    public int compare(AlertData first, AlertData second)
    {
        int i = first.getShowTime();
        int j = second.getShowTime();
        if (i == j)
        {
            return 0;
        }
        return i >= j ? 1 : -1;
    }

    /**
     * Raw Comparator bridge that casts both arguments, so anything other than AlertData throws
     * ClassCastException.
     */
    public int compare(Object obj, Object other)
    {
        return compare((AlertData)obj, (AlertData)other);
    }
}
