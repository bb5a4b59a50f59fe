package com.bytedance.article.depend.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.GsonDependency;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.Singleton;

public class GsonProxy implements GsonDependency {

  private static Singleton<GsonProxy> instance = new GsonProxyFactory();
  private GsonDependency adapter;

  public static GsonProxy get() {
    return instance.get();
  }

  /**
   * Returns null when no adapter is loaded or parsing fails. When Logger.debug() is true, a parse
   * failure is rethrown as IllegalArgumentException instead.
   */
  @Override
  public <T> T fromJson(String json, Class<T> cls) {
    T result = null;
    if (adapter != null) {
      try {
        result = adapter.fromJson(json, cls);
      } catch (Exception e) {
        Log.d("GsonDependManager", "fromJson exception: " + e);
        if (Logger.debug()) {
          throw new IllegalArgumentException(e);
        }
      }
    }
    return result;
  }

  /**
   * Load failures throw the same way when Logger.debug() is true, and are only logged otherwise.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.article.base.app.GsonJsonParser";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof GsonDependency) {
            adapter = ((GsonDependency) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load GsonDependManager exception: " + th);
          if (Logger.debug()) {
            throw new IllegalArgumentException(th);
          }
        }
      }
    }
  }
}
