/*
 * Keeps the default link handling and adds a web_view event labelled by feed kind. Topic feed rows
 * give topic from a list and update otherwise; other feeds give topic_list from a list and
 * update_list otherwise.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;

import com.ss.android.article.base.imageutil.link.DefaultLinkHandler;
import com.ss.android.article.base.imageutil.link.LinkInfo;
import com.ss.android.common.event.AdEventTracker;

class WebViewSpanHandler extends DefaultLinkHandler {

    final UpdateViewHolder owner;

    WebViewSpanHandler(UpdateViewHolder owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onLinkClick(LinkInfo span) {
        super.onLinkClick(span);

        String label;
        if (owner.isTopicFeed)
            label = owner.isFromList ? "topic" : "update";
        else
            label = owner.isFromList ? "topic_list" : "update_list";
        AdEventTracker.onEvent(owner.activity, "web_view", label);
    }

}
