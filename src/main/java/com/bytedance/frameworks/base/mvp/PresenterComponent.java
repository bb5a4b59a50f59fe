package com.bytedance.frameworks.base.mvp;

import android.content.Context;
import android.os.Bundle;

/**
 * Presenter component, using together with {@link BasePresenter}, it can extends the ability of  {@link BasePresenter}.
 * However, all {@link MvpPresenter} function will be not available here.
 *
 * @see BasePresenter
 */

public abstract class PresenterComponent<V extends MvpView> {
    /**
     * Null until BasePresenter attaches a view, and again after detachView.
     */
    private V view;
    private Context context;

    public PresenterComponent(Context context) {
        this.context = context;
    }

    /**
     * Called only for components added to a BasePresenter before its onCreate.
     */
    public void onCreate(Bundle intentExtras, Bundle savedInstanceState) {
        // do nothing
    }

    public void attachView(V view) {
        this.view = view;
    }

    public Context getContext() {
        return context;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    public void detachView() {
        this.view = null;
    }
}
