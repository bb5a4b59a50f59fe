package com.bytedance.article.depend.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.RenderScriptDependency;
import com.ss.android.common.util.Singleton;

/**
 * Holds a reflectively loaded RenderScriptDependency, and adapter stays null if load fails.
 */
public class RenderScriptProxy implements RenderScriptDependency {


  private static Singleton<RenderScriptProxy> instance = new RenderScriptProxyFactory();
  private RenderScriptDependency adapter;

  public static RenderScriptProxy get() {
    return instance.get();
  }

  /**
   * Skipped once an adapter is set. Any Throwable, or an instance of another type, leaves adapter
   * null.
   */
  public void load() {
    if (adapter == null) {
      String clsName = "com.ss.android.dex.party.renderscript.RendScriptDependAdapter";
      if (!TextUtils.isEmpty(clsName)) {
        try {
          Class<?> cls = Class.forName(clsName);
          Object loaded = cls.newInstance();
          if (loaded instanceof RenderScriptDependency) {
            adapter = ((RenderScriptDependency) loaded);
          }
        } catch (Throwable th) {
          Log.d("DexParty", "load RenderScriptDependManager exception: " + th);
        }
      }
    }
  }
}
