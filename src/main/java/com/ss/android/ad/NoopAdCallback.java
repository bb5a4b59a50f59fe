package com.ss.android.ad;

/**
 *  No-op implementation of AdAdapterCallback<br/>
 *  <br/>
 *  By default, all callbacks are by default no-op.
 *  <br/>
 *  @see AdAdapterCallback
 */
final class NoopAdCallback implements AdAdapterCallback
{
}
