package com.bytedance.article.depend;

import android.content.Context;

/**
 * BaiduProfileProxy implements this and forwards handleUrl to its loaded adapter.
 */
public interface ContextUrlHandler {

    void handleUrl(Context context, String url);
}
