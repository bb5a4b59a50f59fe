/*
 * Passes the cell's sourceOpenUrl to AppUtil.isSchemeSupported on click. An empty or null URL does
 * nothing, and cellRef must be non-null.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.util.AppUtil;

/**
 * Click listener for Url
 * 
 */
class UrlClickListener implements View.OnClickListener {
    final FeedItemCell holder;
    
    UrlClickListener(FeedItemCell holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
       if (!StringUtils.isEmpty(holder.cellRef.sourceOpenUrl)) {
           AppUtil.isSchemeSupported(holder.context,
               holder.cellRef.sourceOpenUrl);
       }
    }
}
