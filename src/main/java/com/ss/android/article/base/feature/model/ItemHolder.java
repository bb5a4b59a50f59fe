/*
 * Wraps one list row: a view type fixed at construction, plus the header, article, ad or title and
 * tag that the row may show, and an expanded flag.
 */
package com.ss.android.article.base.feature.model;

import com.ss.android.ad.open.AdModel;

public class ItemHolder {
    public ArticleSummary header;
    public Article item;
    public boolean expanded = false;
    public AdModel ad;

    public int viewType;

    public String title;
    public String tag;

    public ItemHolder(int viewType) {
        this.viewType = viewType;
    }
}
