package com.bytedance.article.depend.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.Zip4JDependency;
import com.ss.android.common.util.Singleton;

import java.io.File;

public class Zip4JProxy implements Zip4JDependency {
  private static Singleton<Zip4JProxy> instance = new Zip4JProxyFactory();
  private Zip4JDependency adapter;

  public static Zip4JProxy get() {
    return instance.get();
  }

  /**
   * Without an adapter zip does nothing. Exceptions from the adapter reach the caller.
   */
  @Override
  public void zip(File zipfl, File _dst) throws Exception {
    if (adapter != null) {
      adapter.zip(zipfl, _dst);
    }
  }

  /**
   * Loads once from the named class. Failures are logged and leave zip doing nothing.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.a.a";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof Zip4JDependency) {
            adapter = ((Zip4JDependency) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load Zip4JDependManager exception: " + th);
        }
      }
    }
  }
}
