package com.ss.android.article.share.listener;

import android.view.View;

import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;

/**
 * Hears a tap on a share panel entry; true when it was handled.
 */
public interface ShareActionListener {
    boolean onItemClick(ShareItem item, View view, ShareDialog dialog);
}
