package com.ss.android.article.base.imageutil.link;

import android.content.Context;

import com.ss.android.newmedia.util.OpenUrlUtils;

/**
 * Opens a tapped link the way the app opens urls (its own schemes, or the in-app browser).
 */
public class DefaultLinkHandler extends LinkHandler {
    protected final Context context;

    public DefaultLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    protected void onLinkClick(LinkInfo link) {
        if (link != null && context != null) {
            OpenUrlUtils.openUrl(context, link.url);
        }
    }
}
