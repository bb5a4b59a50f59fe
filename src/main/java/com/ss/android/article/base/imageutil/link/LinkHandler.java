package com.ss.android.article.base.imageutil.link;

/**
 * What a tap on a link of a text made by LinkTextHelper does.
 */
public abstract class LinkHandler {
    protected abstract void onLinkClick(LinkInfo link);
}
