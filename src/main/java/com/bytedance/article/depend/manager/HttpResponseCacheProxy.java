package com.bytedance.article.depend.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.HttpResponseCacheDependency;
import com.ss.android.common.util.Singleton;

import java.io.File;
import java.io.IOException;

/**
 * evict does nothing until load installs an adapter.
 */
public class HttpResponseCacheProxy implements HttpResponseCacheDependency {

  private static Singleton<HttpResponseCacheProxy> instance = new HttpResponseCacheProxyFactory();
  private HttpResponseCacheDependency adapter;

  public static HttpResponseCacheProxy get() {
    return instance.get();
  }

  /**
   * An IOException from the adapter reaches the caller. Without an adapter, nothing is evicted and
   * nothing is thrown.
   */
  @Override
  public void evict(File _file, long maxSize) throws IOException {
    if (adapter != null) {
      adapter.evict(_file, maxSize);
    }
  }

  /**
   * Loads once. Failures are logged and leave adapter null.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.httpresponsecache.HttpResponseCacheDependAdapter";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof HttpResponseCacheDependency) {
            adapter = ((HttpResponseCacheDependency) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load HttpResponseCacheDependManager exception: " + th);
        }
      }
    }
  }
}
