/*
 * Keeps one lazily created shared instance that shows feed dislike dialogs and carries out the
 * actions chosen in them: toggling a media subscription, sending a like action, and opening report
 * screens. showDialog tracks the latest dialog through a weak reference, so opening a new one
 * first dismisses a still-live previous one. It also applies the y offset stored by setYOffset to
 * the new dialog's arrow. alignToAnchor works out a vertical page range for a pager controller
 * relative to an anchor view. release clears the shared instance, so the next getInstance call
 * builds a fresh one.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.app.constants.ScreenDimens;
import com.ss.android.article.base.feature.feed.FeedPagerController;
import com.ss.android.article.base.feature.feed.FeedScrollController;
import com.ss.android.article.base.feature.feed.presenter.AccountMessagePresenter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.feature.user.social.ReportActivity;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

import java.lang.ref.WeakReference;

/**
 *  @brief 不喜欢弹窗管理类
 */
public class DislikeDialogManager {

    /**
     * Passed as the third arrow margin of every dialog shown after it is set; it stays zero until
     * setYOffset is called on the current instance.
     */
    private int yOffset = 0;

    /**
     * Weak, so the static manager does not by itself keep a shown dialog reachable; it is null
     * before the first showDialog call.
     */
    WeakReference<FeedDislikeDialog> dialogRef;

    private static DislikeDialogManager instance = null;

    private DislikeDialogManager() {

    }

    /**
     * Creates the instance on the first call, or on the first call after release() has cleared the
     * static field.
     */
    public static DislikeDialogManager getInstance() {
        if (instance == null) {
            instance = new DislikeDialogManager();
        }
        return instance;
    }

    public void setYOffset(int offset) {
        yOffset = offset;
    }

    public void setSubscribe(long mediaId, boolean isSubscribed) {
        SubscribeManager.getInstance().subscribeEntryQuietly(mediaId, isSubscribed);
        StatTracker.trackEvent(BaseAppData.SUBSCRIBE_EVENT, BaseAppData.SUBSCRIBE_EVENT, isSubscribed, mediaId);
    }

    public void showDialog(Activity context, CellRef itemRef, ActionCallback callback, FeedScrollController.Listener clickListener) {
        // Dismisses the previous dialog only if the weak reference still holds it, so two dialogs
        // shown through this manager are not left open together.
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }
        FeedDislikeDialog dialog = new FeedDislikeDialog(context, itemRef, callback);
        dialog.addListener(clickListener);
        dialog.setArrowMargins(0, 0, yOffset, 0);
        dialogRef = new WeakReference<>(dialog);
        dialog.show();
    }

    public void alignToAnchor(Context context, FeedPagerController controller, View view) {
        if (controller == null || view == null || context == null) {
            return;
        }
        controller.addListener(null);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: screen height 1920 and status bar 60 give halfHeight 930. An anchor whose top
        // is at y=1000 with height 200 leaves spaceBelow 720, and a bottom padding of 10 makes
        // marginBottom 730.
        int screenHeight = ToastUtils.getScreenHeight(context);
        int statusBarHeight = ToastUtils.getStatusBarHeight(context);
        int halfHeight = (screenHeight - statusBarHeight) / 2;
        int spaceBelow = screenHeight - location[1] - view.getHeight();
        int marginBottom = view.getPaddingBottom() + spaceBelow;

        // The content height is the controller's current index, or its item count when the
        // controller reports itself empty; it is only used by the above-the-anchor branch.
        int contentHeight = controller.getCurrentIndex();
        if (controller.isEmpty()) {
            contentHeight = controller.getItemCount();
        }

        // Place below the anchor when there is enough room, otherwise above it
        int offset;
        // With the example numbers, 730 is not greater than 930, so loading is disabled and the
        // offset is the anchor top minus contentHeight, the status bar and the corner radius, plus
        // the top padding.
        if (marginBottom > halfHeight) {
            controller.setLoadingEnabled(true);
            offset = location[1] - statusBarHeight + view.getHeight() - view.getPaddingBottom() + ScreenDimens.marginLarge;
        } else {
            controller.setLoadingEnabled(false);
            offset = location[1] - contentHeight - statusBarHeight + view.getPaddingTop() - ScreenDimens.cornerRadius;
        }


        // The refresh happens before the new range is applied, and runs in both branches.
        controller.refresh();
        controller.setPageRange(0, offset);
    }

    public void showDetail(Context context, Article article) {
        // Returns silently on a null context or article, so no like action is sent.
        if (context == null || article == null) {
            return;
        }
        AccountMessagePresenter.sendLikeAction(context, article);
    }

    public void startReport(Context context, CellRef ref) {
        if (context == null) {
            return;
        }
        // A cell with an article opens the report screen for that article and item with type 1.
        // Otherwise a bare ReportActivity intent is started carrying only the extra "report_type"
        // = 1.
        if (ref != null && ref.article != null) {
            ReportActivity.startReport(context, ref.article, ref.itemId, 1);
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("report_type", 1);
        context.startActivity(intent);
    }

    public void release() {
        // Only the static reference is cleared; the next getInstance creates a new object, with
        // yOffset back at zero and no dialog reference.
        instance = null;
    }

    public void reportItem(Context context, CellRef cellRef) {
        if (context == null) {
            return;
        }
        // The report type is 4 when the article has a non-empty videoId and 0 otherwise; the cell
        // and its article are used without a null check here.
        if (!StringUtils.isEmpty(cellRef.article.videoId)) {
            ReportActivity.startReport(context, cellRef.article, cellRef.itemId, 4);
        } else {
            ReportActivity.startReport(context, cellRef.article, cellRef.itemId, 0);
        }
    }
}
