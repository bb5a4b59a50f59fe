package com.ss.android.article.common.share.content;

import com.ss.android.article.common.share.model.ShareItem;

/**
 * The base of shared items that carry their own link.
 */
public interface BaseShareInfo extends ShareItem {
}
