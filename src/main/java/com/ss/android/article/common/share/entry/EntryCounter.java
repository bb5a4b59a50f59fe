/*
 * Deprecated share target that only holds one shared static counter.
 */
package com.ss.android.article.common.share.entry;

import com.ss.android.article.share.model.ShareTarget;

@Deprecated
public class EntryCounter implements ShareTarget{
    public static int count = 0;

}
