/*
 * Base fragment that owns one presenter and drives it from the fragment lifecycle. onCreate
 * creates the presenter once. onCreateView inflates and scales the layout, binds views, attaches
 * this fragment to the presenter and restores state, then runs the subclass hooks initData,
 * setupViews and initListeners in that order. onResume maps to presenter.onStart and onPause to
 * presenter.onStop. onDestroy calls presenter.onResume and then detaches the view. Activity
 * results are forwarded as well. The presenter must exist before onCreateView, because every later
 * callback dereferences it.
 */
package com.ss.android.account.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.common.app.BaseFragment;

import im.quar.autolayout.utils.AutoUtils;

public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment implements BaseView {
  private P presenter;

  @LayoutRes
  protected abstract int getLayoutId();

  @NonNull
  protected abstract P createPresenter(Context context);

  protected abstract void initViews(View rootView);

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The null check keeps an existing presenter if onCreate runs again on the same instance.
    // createPresenter is declared non-null, and later callbacks rely on that.
    if (presenter == null) {
      presenter = createPresenter(getActivity());
      presenter.onCreate(savedInstanceState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflating with a null parent means the root's XML layout_ attributes are not resolved
    // against the container.
    View view = inflater.inflate(getLayoutId(), null);
    AutoUtils.auto(view);
    initViews(view);
    // The view is attached before onRestoreState and the init hooks, so the presenter can already
    // call back into the fragment during them.
    presenter.attachView(this);
    presenter.onRestoreState(getArguments(), savedInstanceState);
    initData();
    setupViews(view, savedInstanceState);
    initListeners(view);
    return view;
  }

  protected abstract void initData();

  protected abstract void initListeners(View view);

  protected abstract void setupViews(View view, Bundle savedInstanceState);

  public P getPresenter() {
    return presenter;
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter's onResume hook runs at destruction, just before detachView clears its view
    // reference.
    presenter.onResume();
    presenter.detachView();
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.onStop();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data);
  }
}
