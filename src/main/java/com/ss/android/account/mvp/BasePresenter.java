/*
 * Default presenter base: it holds a context, the currently attached view and a lazily created
 * main-thread Handler. Every lifecycle hook is an empty override for subclasses to fill in. Only
 * onRestoreState is left abstract.
 */
package com.ss.android.account.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {
  private Handler handler;
  protected V view;
  private Context context;

  public BasePresenter(Context context) {
    this.context = context;
  }

  @Override
  public void attachView(V view) {
    // The view is held strongly until detachView. Callers should check isViewAttached before
    // touching it from asynchronous work.
    this.view = view;
  }

  public Context getContext() {
    return context;
  }

  public boolean isViewAttached() {
    return view != null;
  }

  @Override
  public void detachView() {
    view = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

  }

  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  public V getView() {
    return view;
  }

  protected Handler getHandler() {
    // Created on first use with double-checked locking, bound to the main looper. Posted work runs
    // on the UI thread whichever thread calls getHandler.
    if (handler == null) {
      synchronized (this) {
        if (handler == null) {
          handler = new Handler(Looper.getMainLooper());
        }
      }
    }
    return handler;
  }

  @Override
  public void onResume() {

  }
}
