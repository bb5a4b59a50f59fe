package com.ss.android.b.a;

import com.ss.android.ad.AdAdapterCallback;
import com.ss.android.ad.AdAdapterSink;

/**
 *  Implementation of AdAdapterFactory; AdAdapterFactory loads this class by its name.
 */
public class a implements AdAdapterSink
{
    /**
     * Static, so every instance shares this callback and the latest setCallback call wins.
     */
    static AdAdapterCallback sCallback;

    @Override
    public void setCallback(AdAdapterCallback callback) {
        sCallback = callback;
    }
}
