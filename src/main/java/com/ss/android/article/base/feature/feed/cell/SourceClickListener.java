package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.util.AppUtil;

/**
 * Opens the cell's source page (CellRef.sourceOpenUrl, a scheme or web URL) when the source
 * header or the source in the info bar is tapped.
 */
class SourceClickListener implements View.OnClickListener {
    final FeedCellView owner;

    SourceClickListener(FeedCellView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.article == null || StringUtils.isEmpty(owner.article.sourceOpenUrl)) {
            return;
        }
        AppUtil.openUrl(owner.context, owner.article.sourceOpenUrl);
    }
}
