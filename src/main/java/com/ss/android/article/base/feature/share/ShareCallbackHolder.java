package com.ss.android.article.base.feature.share;

import com.ss.android.article.share.handler.ShareCallback;

/**
 * The share that waits for WeChat's answer, beside WeChatShare's own; cleared once it came.
 */
public class ShareCallbackHolder {
    public static ShareCallback callback;
}
