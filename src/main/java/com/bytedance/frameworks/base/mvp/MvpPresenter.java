/*
 * Declares what a screen forwards to its presenter: binding and unbinding the view, the lifecycle
 * steps from creation to destruction, activity results and saving state.
 */
package com.bytedance.frameworks.base.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter that follows its view's lifecycle.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();

    void onCreate(Bundle intentExtras, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);
}
