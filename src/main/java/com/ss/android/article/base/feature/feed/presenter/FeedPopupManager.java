/*
 * Keeps at most one dislike popup open and places the scroll controller relative to the anchor
 * view. showPopup dismisses any popup still referenced, then builds and shows a new DislikeDialog
 * and keeps only a weak reference to it. positionPopup compares the room below the anchor with the
 * controller's current position to choose between the below and above layouts.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.feed.FeedScrollController;
import com.ss.android.article.base.feature.feed.activity.DislikeDialog;
import com.ss.android.article.base.feature.model.CellRef;

import java.lang.ref.WeakReference;

public class FeedPopupManager {

	WeakReference<DislikeDialog> popupRef;

	public static FeedPopupManager sInstance;

	private FeedPopupManager() {

	}

	/**
	 * Created on first use; clear() drops the instance, so the next call makes a new one.
	 */
	public static FeedPopupManager getInstance() {
		if (sInstance == null) {
			sInstance = new FeedPopupManager();
		}

		return sInstance;
	}

	public void showPopup(Activity activity, View parent, CellRef cellItem, boolean showReportInfo, FeedScrollController.Listener scrollListener, FeedScrollController.Callback scrollCallback, String from) {
		// Any null argument makes this a no-op and leaves a current popup open.
		if (parent == null || cellItem == null || activity == null || scrollListener == null || scrollCallback == null) {
			return;
		}

		if (popupRef != null && popupRef.get() != null) {
			DislikeDialog pop = popupRef.get();
			pop.dismiss();
		}

		DislikeDialog pop = new DislikeDialog(activity, cellItem, parent.getId(), from);
		pop.setEnabled(showReportInfo);
		pop.setListener(scrollListener);
		pop.setCallback(scrollCallback);

		popupRef = new WeakReference<DislikeDialog>(pop);

		pop.show();
	}

	public void positionPopup(Context context, FeedScrollController scrollController, View parent) {
		if (scrollController == null || parent == null || context == null) {
			return;
		}

		scrollController.setListener(null);

		int position[] = new int[2];

		parent.getLocationOnScreen(position);

		int screenWidth = ToastUtils.getScreenWidth(context);
		int screenHeight = ToastUtils.getScreenHeight(context);
		int statusBarHeight = ToastUtils.getStatusBarHeight(context);
		int nPadding = ScreenDimens.spacingLarge;

		// For the right pop icon the padding is measured from the screen's right edge, using the
		// anchor's right side.
		if (parent.getId() == com.ss.android.resource.R.id.rightPopIcon) {
			nPadding = screenWidth - parent.getRight() + parent.getPaddingRight() - ScreenDimens.spacingLarge + ScreenDimens.spacingSmall;
		}

		// Example: a screen height of 1920 and an anchor at y 1500 with height 100 and divider 1
		// leave 319 below. A position of 400 (500 while loading, a quarter more) exceeds that, so
		// the above branch is used.
		int belowHeight = screenHeight - position[1] - parent.getHeight() - ScreenDimens.dividerHeight;
		int aboveHeight = scrollController.getPosition();
		if (scrollController.isLoading()) {
			aboveHeight += (aboveHeight / 4);
		}

		int nTop = 0;
		if (belowHeight > aboveHeight) {
			// 下啦
			scrollController.setEnabled(true);

			nTop = position[1] - statusBarHeight + parent.getHeight() - parent.getPaddingBottom() + ScreenDimens.dividerHeight;

			scrollController.setPosition(nPadding);

		} else {
			// 上拉
			scrollController.setEnabled(false);

			nTop = position[1] - aboveHeight - statusBarHeight + parent.getPaddingTop() - ScreenDimens.dividerHeight;

			scrollController.setSelectedIndex(nPadding);
		}
		// The controller is reset after positioning and then limited to the range from 0 to the
		// computed top.
		scrollController.reset();
		scrollController.setRange(0, nTop);
	}

	public void onHide() {

	}

	public void clear() {
		sInstance = null;
		popupRef = null;
	}

	public DislikeDialog getPopup() {
		return popupRef != null ? popupRef.get() : null;
	}
}
