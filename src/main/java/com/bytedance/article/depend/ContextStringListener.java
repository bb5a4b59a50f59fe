package com.bytedance.article.depend;

import android.content.Context;

/**
 * CommodityJDProxy forwards onAction, dropping it while it has no adapter.
 */
public interface ContextStringListener {

    void onAction(Context context, String actionUrl);
}
