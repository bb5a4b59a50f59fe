/*
 * Marker type for share dialog callbacks that adds nothing to ShareActionListener.
 */
package com.ss.android.article.base.feature.detail.view;

import com.ss.android.article.share.listener.ShareActionListener;

public interface ShareDialogCallback extends ShareActionListener {

}
