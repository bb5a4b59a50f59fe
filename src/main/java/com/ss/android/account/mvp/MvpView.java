/*
 * Extends BaseView with loading and message calls a presenter can drive.
 */
package com.ss.android.account.mvp;

public interface MvpView extends BaseView {
  void showLoading();

  void showMessage(String message);

  void hideLoading();
}
