package com.ss.android.ad;

/**
 *  Callback handed to the loaded adapter.
 */
public interface AdAdapterCallback
{
}
