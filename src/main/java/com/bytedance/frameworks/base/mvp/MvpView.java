package com.bytedance.frameworks.base.mvp;

/**
 * A view a presenter drives.
 */
public interface MvpView {
}
