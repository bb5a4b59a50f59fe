/*
 * Connects an MVP presenter to a fragment. The presenter is built once in onCreate with the host
 * activity as context. Each time the view is inflated, it is attached to the fragment and given
 * the fragment's arguments. It then receives every lifecycle call and activity result after the
 * framework handles it. The view is detached only in onDestroy.
 */
package com.bytedance.frameworks.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.bytedance.frameworks.base.mvp.MvpView;

/**
 * <p>加入对PresenterActivity的支持</p>
 */

public abstract class PresenterFragment<P extends MvpPresenter> extends TemplateFragment implements MvpView {
    private P presenter;

    /**
     * 创建对应的Presenter
     * @return the presenter
     */
    @NonNull
    protected abstract P createPresenter(Context context);

    /**
     * Called from onCreateView after bindViews and before initData, so the presenter sees bound
     * views. Fragment onCreate runs before onCreateView, so the presenter is already set here.
     */
    @Override
    protected final void afterInflate(Bundle savedInstanceState) {
        presenter.attachView(this);
        presenter.onCreate(getArguments(), savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps the existing presenter if onCreate runs again on this instance.
        if (presenter == null)
            presenter = createPresenter(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }
}
