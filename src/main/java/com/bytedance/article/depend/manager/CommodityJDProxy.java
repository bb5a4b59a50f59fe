package com.bytedance.article.depend.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.ContextStringListener;
import com.ss.android.common.util.Singleton;

/**
 * onAction is dropped until load installs an adapter.
 */
public class CommodityJDProxy implements ContextStringListener {
  private static Singleton<CommodityJDProxy> instance = new CommodityJDProxyFactory();
  private ContextStringListener adapter;

  public static CommodityJDProxy get() {
    return instance.get();
  }

  @Override
  public void onAction(Context context, String actionUrl) {
    if (adapter != null) {
      adapter.onAction(context, actionUrl);
    }
  }

  /**
   * Loads once. Lookup and construction failures are only logged, and an instance that is not a
   * ContextStringListener is discarded, so adapter stays null.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.commodity4jingdong.CommodityJDDependAdapter";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof ContextStringListener) {
            adapter = ((ContextStringListener) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load CommodityJDDependManager exception: " + th);
        }
      }
    }
  }
}
