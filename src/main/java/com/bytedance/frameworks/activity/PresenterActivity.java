/*
 * Binds an MVP presenter to the activity's lifecycle. The presenter is created and given the view
 * and launch extras during onCreate. Each later lifecycle callback and activity result is
 * forwarded to it after the framework call, and onDestroy detaches the view last.
 */
package com.bytedance.frameworks.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bytedance.frameworks.base.mvp.MvpPresenter;
import com.bytedance.frameworks.base.mvp.MvpView;

/**
 * <p>基于 {@link TemplateActivity}封装的支持MVP模式的 {@link android.app.Activity}</p>
 *
 */
public abstract class PresenterActivity<P extends MvpPresenter> extends TemplateActivity implements MvpView {
    private P presenter;

    /**
     * 创建对应该 Activity 的 Presenter
     * @return the presenter which works for this view.
     */
    @NonNull
    protected abstract P createPresenter(Context context);

    /**
     * Final so subclasses cannot skip presenter setup. TemplateActivity.onCreate calls this after
     * initViews, before Icepick state is restored and before initData, so the presenter exists for
     * every later step.
     */
    @Override
    protected final void prepare(Bundle savedInstanceState) {
        // The null check keeps the existing presenter if prepare runs again on the same instance.
        if (presenter == null) {
            presenter = createPresenter(this);
        }
        presenter.attachView(this);
        presenter.onCreate(getIntent().getExtras(), savedInstanceState);
    }

    /**
     * 获取对应的Presenter
     * @return the presenter
     */
    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Super runs first, so Icepick fields are saved before the presenter writes into the same
        // bundle.
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }
}
