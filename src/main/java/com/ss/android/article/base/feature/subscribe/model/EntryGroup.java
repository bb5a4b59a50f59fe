package com.ss.android.article.base.feature.subscribe.model;

import com.ss.android.article.common.share.entry.EntryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the subscription directory (a left-hand row of EntryGroupListActivity) with the
 * entries listed under it.
 */
public class EntryGroup {
    public long id;
    public String name;
    public List<EntryItem> entries = new ArrayList<EntryItem>();
}
