package com.bytedance.article.depend.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.depend.PairEventSink;
import com.ss.android.common.util.Singleton;

public class KeplerAdProxy implements PairEventSink {
    private static Singleton<KeplerAdProxy> instance = new KeplerAdProxyFactory();
    private PairEventSink adapter;

    public static KeplerAdProxy get() {
        return instance.get();
    }

    @Override
    public void report(String key, String value) {
        // Null values are dropped even when an adapter is loaded, but a null key is passed
        // through.
        if (adapter != null && value != null) {
            adapter.report(key, value);
        }
    }

    /**
     * Skipped once an adapter is set. Failures are logged and leave report doing nothing.
     */
    public void load() {
        if (adapter == null) {
            String clsName = "com.ss.android.ad.commodity4kepler.KeplerAdProcessAdapter";
            if (!TextUtils.isEmpty(clsName)) {
                try {
                    Class<?> cls = Class.forName(clsName);
                    Object loaded = cls.newInstance();
                    if (loaded instanceof PairEventSink) {
                        adapter = (PairEventSink) loaded;
                    }
                } catch (Throwable th) {
                    Log.d("DexParty", "load CommodityKeplerDependManager exception: " + th);
                }
            }
        }
    }
}
