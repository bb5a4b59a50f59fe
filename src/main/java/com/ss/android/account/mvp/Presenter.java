/*
 * Lifecycle contract a view-layer host forwards to its presenter, plus attach and detach of the
 * view.
 */
package com.ss.android.account.mvp;

import android.content.Intent;
import android.os.Bundle;

public interface Presenter<V extends BaseView> {
  void onCreate(Bundle savedInstanceState);

  /**
   * BaseMvpFragment passes its arguments bundle as the first parameter and the saved instance
   * state as the second.
   */
  void onRestoreState(Bundle outState, Bundle savedInstanceState);

  void attachView(V view);

  void detachView();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onStart();

  void onStop();

  void onResume();
}
