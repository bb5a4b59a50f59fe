/*
 * Scroll hooks that a child view reports to its container, implemented by the list and web view
 * forwarders for DetailScrollView.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

public interface ScrollCallback<T extends View> {

    public void onScrollOffset(int offset);

    public void onChildScrolled(T view, int scrollX, boolean clamped, int oldX, int oldY);
}
