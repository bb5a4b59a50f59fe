/*
 * Holds the attached view and a list of presenter components, and passes view attachment,
 * detachment and onCreate to each component in insertion order. Components receive only these
 * three calls. The other lifecycle hooks are empty here for subclasses to override and are not
 * passed on. A component added while a view is attached receives that view at once, so all
 * components share the presenter's view.
 */
package com.bytedance.frameworks.base.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base presenter implementation, with the ability to contains presenter components.
 *
 * @see #addComponent(PresenterComponent)
 */

public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private V view;
    private List<PresenterComponent> components = new ArrayList<>();
    private Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(V view) {
        this.view = view;
        for (PresenterComponent component :
                components) {
            component.attachView(view);
        }
    }

    @Override
    public void detachView() {
        this.view = null;
        for (PresenterComponent component : components) {
            component.detachView();
        }
    }

    @Override
    public void onCreate(Bundle intentExtras, Bundle savedInstanceState) {
        for (PresenterComponent component : components) {
            component.onCreate(intentExtras, savedInstanceState);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    protected Context getContext() {
        return context;
    }

    /**
     * Add presenter component to current presenter, if current presenter has attached some view, the new added components will attach the current view.
     *
     * @see PresenterComponent
     */
    public void addComponent(PresenterComponent component) {
        // A component added after onCreate has run does not get onCreate; only the view attachment
        // is caught up here.
        components.add(component);
        if (isViewAttached()) {
            component.attachView(getView());
        }
    }

    /**
     * True between attachView and detachView; attaching a null view also reads as detached.
     */
    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
