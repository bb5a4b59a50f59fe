package com.bytedance.article.depend.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.TrackEventListener;
import com.ss.android.common.util.Singleton;

import java.util.HashMap;

/**
 * Both tracking calls go to a reflectively loaded adapter. Before load succeeds, onEvent and
 * onEventV2 drop their events.
 */
public class CommodityBCProxy implements TrackEventListener {
  private static Singleton<CommodityBCProxy> instance = new CommodityBCProxyFactory();
  private TrackEventListener adapter;

  public static CommodityBCProxy get() {
    return instance.get();
  }

  @Override
  public void onEvent(Context context, String tag, HashMap<String, String> params) {
    if (adapter != null) {
      adapter.onEvent(context, tag, params);
    }
  }

  /**
   * Does nothing if already loaded. Any Throwable from lookup or construction is logged and leaves
   * adapter null, and an object of another type is ignored.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.commodity4baichuan.CommodityBCDependAdapter";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof TrackEventListener) {
            adapter = ((TrackEventListener) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load CommodityBCDependManager exception: " + th);
        }
      }
    }
  }

  @Override
  public void onEventV2(Context context, String tag, HashMap<String, String> params) {
    if (adapter != null) {
      adapter.onEventV2(context, tag, params);
    }
  }
}
