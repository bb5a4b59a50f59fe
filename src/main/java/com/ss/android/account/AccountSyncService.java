/*
 * Service the system binds to for running account syncs. It hands out the binder of one adapter
 * that all instances of the service share.
 */
package com.ss.android.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountSyncService extends Service {
  private static final Object syncLock = new Object();
  private static AccountSyncAdapter syncAdapter = null;

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }

  @Override
  public void onCreate() {
    // The lock together with the null check creates the adapter only once per process.
    synchronized (syncLock) {
      if (syncAdapter == null)
        syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);

      return;
    }
  }
}
