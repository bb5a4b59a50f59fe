package com.bytedance.article.depend.manager;

import android.content.Context;
import android.util.Log;

import com.bytedance.common.plugin.faces.LiteProxy;
import com.bytedance.common.plugin.interfaces.location.ILocation;
import com.ss.android.common.util.Singleton;

import org.json.JSONObject;

/**
 * Unlike the other proxies, the adapter here is LiteProxy.inst(), used only when it implements
 * ILocation.
 */
public class LocationProxy implements ILocation {

  private static Singleton<LocationProxy> instance = new LocationProxyFactory();
  private ILocation adapter;

  public static LocationProxy get() {
    return instance.get();
  }

  /**
   * A null context or an existing adapter skips loading. Otherwise context is unused here.
   */
  public void load(Context context) {
    if ((context != null) && (adapter == null)) {
      try {
        LiteProxy liteProxy = LiteProxy.inst();
        if (liteProxy instanceof ILocation) {
          adapter = ((ILocation) liteProxy);
        }
      } catch (Throwable th) {
        Log.d("DexParty", "load GaodeLocationAdapter exception: " + th);
      }
    }
  }

  /**
   * Without an adapter the getters return 0, null and false, and tryLocale does nothing.
   */
  @Override
  public long getLocTime(Context context) {
    if (adapter != null) {
      return adapter.getLocTime(context);
    }
    return 0L;
  }

  @Override
  public JSONObject getLocationData(Context context) {
    if (adapter != null) {
      return adapter.getLocationData(context);
    }
    return null;
  }

  @Override
  public boolean isDataNew(Context context, long time) {
    if (adapter != null) {
      return adapter.isDataNew(context, time);
    }
    return false;
  }

  @Override
  public void tryLocale(Context context, boolean force, boolean save) {
    if (adapter != null) {
      adapter.tryLocale(context, force, save);
    }
  }
}
