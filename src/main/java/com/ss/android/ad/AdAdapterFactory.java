/*
 * Loads one ad adapter by reflection and hands it the shared no-op callback. ensureLoaded moves
 * sLoadState off -1 before calling the synchronized loadImpl. loadImpl creates the named class,
 * keeps it only if it implements AdAdapterSink, and then sets the state to 1.
 */
package com.ss.android.ad;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

public class AdAdapterFactory
{
    protected static String sAdapterName = null;
    protected static String sAdapterClass = null;
    protected static String sAdapterVersion = null;
    
    private static final AdAdapterCallback sCallback = new NoopAdCallback();
    
    private static boolean sLoading = false;
    private static AdAdapterSink sAdapter = null;
    /**
     * -1 means no attempt yet, 0 means an attempt was started, and 1 means an adapter is stored.
     * ensureLoaded calls loadImpl only while the state is -1, so any later call does nothing.
     */
    private static int sLoadState = -1;
    
    public static void ensureLoaded()
    {
        if (sLoadState == -1) {
            sLoadState = 0;
            loadImpl();
        }
    }

    private synchronized static void loadImpl() 
    {
        if (sLoadState == -1) { return; }
        // sLoading stays true after every run that did not throw, so later calls return here.
        if (sLoading) { return; }
        sLoading = true;

        // The implementation is looked up by its class name at runtime
        String impl_name = "com.ss.android.b.a.a";
        if (StringUtils.isEmpty(impl_name)) return;

        try {
            Class kls = Class.forName(impl_name);
            Object impl = kls.newInstance();
            if (impl instanceof AdAdapterSink) {
                sAdapter = (AdAdapterSink) impl;
                sAdapter.setCallback(sCallback);
                sLoadState = 1;
            }
            Logger.debug("AdAdapterFactory", "load AdAdapterFactoryImpl done: " + sLoadState);
        } catch (Throwable e) {
            Logger.warn("AdAdapterFactory", "load AdAdapterFactoryImpl exception: " + e);
            // Only a thrown error clears sLoading; sLoadState stays 0, so ensureLoaded never tries
            // again.
            sLoading = false;
        }
    }
}
