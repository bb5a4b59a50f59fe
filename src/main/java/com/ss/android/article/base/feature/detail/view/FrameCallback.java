/*
 * One-method frame hook; ThrottledScrollBarRefresher implements it to wake scroll bars.
 */
package com.ss.android.article.base.feature.detail.view;

public interface FrameCallback {
	public void onFrame();
}
