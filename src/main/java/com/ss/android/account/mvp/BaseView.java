package com.ss.android.account.mvp;

/**
 * Marker for what a presenter drives.
 */
public interface BaseView {
}
