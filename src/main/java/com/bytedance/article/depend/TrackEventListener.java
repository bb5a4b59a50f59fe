package com.bytedance.article.depend;

import android.content.Context;

import java.util.HashMap;

/**
 * CommodityBCProxy forwards both calls, dropping them while it has no adapter.
 */
public interface TrackEventListener {

    void onEvent(Context context, String event, HashMap<String, String> params);

    void onEventV2(Context context, String event, HashMap<String, String> params);
}
