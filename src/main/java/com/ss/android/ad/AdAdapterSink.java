package com.ss.android.ad;

/**
 *  Implemented by the adapter that AdAdapterFactory loads;
 *  <br/><br/>
 *  the factory hands it a callback after loading it.
 */
public interface AdAdapterSink
{
    /**
     *  Set a callback
     */
    public void setCallback(AdAdapterCallback callback);
}
