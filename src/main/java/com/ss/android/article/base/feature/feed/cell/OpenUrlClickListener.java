/*
 * On tap, reads the bound article's openUrl, treating a missing article as no URL, and hands a
 * non-empty URL to AppUtil.isSchemeSupported with the owner's context.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.util.AppUtil;

class OpenUrlClickListener implements View.OnClickListener {
    final FeedCellView owner;

    OpenUrlClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String openUrl = owner.cellArticle != null ? owner.cellArticle.openUrl : null;
        if (!StringUtils.isEmpty(openUrl)) {
            AppUtil.isSchemeSupported(owner.context, openUrl);
        }
    }
}
