package com.bytedance.article.depend.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.ContextUrlHandler;
import com.ss.android.common.util.Singleton;

/**
 * Forwards to an adapter created by reflection in load. Until then, handleUrl does nothing.
 */
public class BaiduProfileProxy implements ContextUrlHandler {
  private static Singleton<BaiduProfileProxy> instance = new BaiduProfileProxyFactory();
  private ContextUrlHandler adapter;

  BaiduProfileProxy() {
    return;
  }


  public static BaiduProfileProxy get() {
    return instance.get();
  }

  @Override
  public void handleUrl(Context context, String url) {
    if (adapter != null) {
      adapter.handleUrl(context, url);
    }
  }

  /**
   * Does nothing once an adapter is set. A missing class, failed construction or wrong type leaves
   * adapter null and is only logged, so load may be called again.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.profile.BaiduProfileDependAdapter";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof ContextUrlHandler) {
            adapter = ((ContextUrlHandler) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load BaiduProfileDependAdapter exception: " + th);
        }
      }
    }
  }
}
