package com.ss.android.account.mvp;

/**
 * A view that shows and hides a progress indicator.
 */
public interface LoadingView extends BaseView {
    void showLoading();

    void hideLoading();
}
