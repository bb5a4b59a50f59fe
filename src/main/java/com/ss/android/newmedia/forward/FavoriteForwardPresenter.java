/*
 * Forwards a user's favorite, digg or comment action to every bound share platform except
 * qzone_sns, and shows toasts describing the outcome. forwardOrPrompt decides between forwarding
 * directly and showing a one-time enable dialog, whose listeners call back into forwardIfLoggedIn.
 * shareToPlatforms starts a ShareTask that reports back through the weak handler. handleMsg then
 * routes message 1009 to a success toast listing the platforms, and message 1010 to an error
 * toast. The controller holds the persisted enabled and prompt-shown flags that gate the whole
 * flow.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;
import android.os.Message;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.SharePlatform;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.action.comment.task.ShareTask;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.app.ForwardHost;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.ui.DialogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives ShareTask results through a WeakHandler, which holds this presenter as its message
 * target.
 */
public class FavoriteForwardPresenter implements WeakHandler.IHandler {
    final WeakHandler handler;
    final Context context;
    final ForwardHost host;
    final BaseAppData controller;
    final AccountManager2 accountManager;
    /**
     * When false, silent forwards (symbol true) show no success toast.
     */
    final boolean autoForward;

    /**
     * item and requestTime are the target that handleAction shares; handleAction does nothing
     * while item is null.
     */
    Article item;
    long requestTime;
    /**
     * Snapshot taken at construction, with one qzone_sns entry removed; used only to build toast
     * names.
     */
    SharePlatform[] platforms;

    public FavoriteForwardPresenter(Context context, ForwardHost host, BaseAppData controller, boolean autoForward) {
        handler = new WeakHandler(this);
        this.context = context;
        this.host = host;
        this.controller = controller;
        this.autoForward = autoForward;
        accountManager = AccountManager2.getInstance();
        filterPlatforms(accountManager.getPlatforms());
    }

    /**
     * Scans from the end and removes only the last qzone_sns entry; the break stops at the first
     * match, so any earlier duplicates remain. getSelectedPlatformNames filters by name again for
     * that reason.
     */
    private void filterPlatforms(SharePlatform[] platforms) {
        ArrayList<SharePlatform> list = new ArrayList<SharePlatform>(Arrays.asList(platforms));
        int size = list.size();
        for (int i = size - 1; i >= 0; --i) {
            if ("qzone_sns".equals(list.get(i).platformName)) {
                list.remove(i);
                break;
            }
        }
        this.platforms = new SharePlatform[list.size()];
        this.platforms = list.toArray(this.platforms);
    }

    /**
     * Returns the display titles of bound platforms in snapshot order, for example two bound
     * platforms give two localized titles.
     */
    ArrayList<String> getSelectedPlatformNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (SharePlatform platform : platforms) {
            //Filter QZone
            if (platform.isBound && !"qzone_sns".equals(platform.platformName)) {
                names.add(context.getString(platform.titleRes));
            }
        }

        return names;
    }

    void showToast(int icon, int text) {
        ToastUtils.showToast(context, icon, text);
    }

    /**
     * Chooses the string resource for a failed share from message.arg1, falling back to
     * forward_failed for unlisted codes. Code 105 expires the whole session, while 108 refreshes
     * user info and, when obj is a String, expires that platform. These side effects run even when
     * no toast is shown.
     */
    void showResultToast(Message message, boolean symbol) {
        int icon = AppConstants.string.forward_failed;

        switch (message.arg1) {
            case 12:
                icon = AppConstants.string.network_unavailable;
                break;

            case 14:
                icon = AppConstants.string.forward_error_14;
                break;

            case 15:
                icon = AppConstants.string.forward_error_15;
                break;

            case 105:
                if (accountManager != null) {
                    accountManager.handleSessionExpired();
                }
                icon = AppConstants.string.account_expired;
                break;

            case 108:
                if (accountManager != null) {
                    accountManager.refreshUserInfo(context);
                    if (message.obj != null && message.obj instanceof String) {
                        accountManager.handlePlatformExpired((String) message.obj, context);
                    }
                }
                icon = AppConstants.string.account_expired;
                break;

            default:
                break;
        }
        // Silent forwards never show the failure toast, and neither does an inactive host.
        if (host.isActive() && !symbol) {
            showToast(AppConstants.drawable.ic_toast_fail, icon);
        }
    }

    /**
     * The host is null-checked here before isActive is called.
     */
    void showSelectedPlatformsToast(boolean symbol) {
        if (host == null || !host.isActive()) {
            return;
        }
        ArrayList<String> names = getSelectedPlatformNames();
        // Silent forwards show a success toast only when the presenter was built with autoForward.
        if (symbol && !autoForward) {
            return;
        }

        if (names.isEmpty()) {
            ToastUtils.showToast(context, AppConstants.drawable.ic_toast_success, AppConstants.string.forward_no_platform);

            return;
        }

        // Joins the names with the localized separator, for example names A and B become A,
        // separator, B, and the result fills the forward_success_format placeholder.
        StringBuffer buffer = new StringBuffer();
        buffer.append(names.get(0));

        for (int i = 1; i < names.size(); ++i) {
            buffer.append(context.getString(AppConstants.string.platform_separator));
            buffer.append(names.get(i));
        }
        String content = String.format(context.getString(AppConstants.string.forward_success_format), buffer);

        ToastUtils.showTextToast(context, AppConstants.drawable.ic_toast_success, content);
    }

    /**
     * Maps action ids to share modes: 1005 shares as a comment, 1004 as a repin, and 1006 as a
     * digg or bury. Any other id returns false so the caller can handle it.
     */
    public boolean handleAction(int id) {
        if (item == null)
            return false;
        if (id == 1005) {
            shareToPlatforms(item, requestTime, false, false);
            return true;
        }
        if (id == 1004) {
            shareToPlatforms(item, requestTime, true, false);
            return true;
        }
        if (id == 1006) {
            shareToPlatforms(item, requestTime, false, true);
            return true;
        }
        return false;
    }

    public boolean forward(Article article, long serverTime) {
        return forwardOrPrompt(article, serverTime, false);
    }

    /**
     * Returns true only when this call shows the first-time prompt. When forwarding is enabled, it
     * logs the event and either forwards (if logged in) or shows the dialog, then returns false.
     * When forwarding is disabled, an auto call with no bound platform, or a prompt already shown
     * once, also returns false. The prompt-shown flag is set before the dialog appears, so the
     * dialog is offered at most once.
     */
    public boolean forwardOrPrompt(Article article, long timestamp, boolean auto) {
        if (article == null || !article.userRepin)
            return false;

        if (controller.isFavoriteForwardEnabled()) {
            AdEventTracker.onEvent(context, "xiangping", "favorite_forward");
            if (accountManager.isLogin())
                forwardIfLoggedIn(article, timestamp, true, false);
            else
                showFavoriteDialog(article, timestamp);
            return false;
        }

        if (auto && !accountManager.isPlatformBound())
            return false;

        if (controller.isFavoriteForwardPromptShown())
            return false;

        controller.setFavoriteForwardPromptShown(context, true);
        showFavoriteDialog(article, timestamp);
        return true;
    }

    void forwardIfLoggedIn(Article article, long timestamp, boolean auto, boolean symbol) {
        if (accountManager.isLogin())
            shareToPlatforms(article, timestamp, auto, symbol);
    }

    /**
     * The dialog's two buttons carry the article and timestamp into the positive listener, and
     * only the presenter into the negative one.
     */
    void showFavoriteDialog(Article article, long timestamp) {
        ThemedDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setMessage(AppConstants.string.favorite_forward_prompt);
        builder.setPositiveButton(AppConstants.string.favorite_forward_enable, new FavoriteAlertPositiveListener(this, article, timestamp));
        builder.setNegativeButton(AppConstants.string.favorite_forward_disable, new FavoriteAlertNegativeListener(this));
        builder.show();
    }


    /**
     * Returns without doing anything for a null article, a missing account manager, or no bound
     * platform. Platform names are read again from the account manager rather than from the
     * constructor snapshot. qzone_sns is never included.
     */
    void shareToPlatforms(Article article, long timestamp, boolean repin, boolean digg) {
        if (article == null)
            return;
        if (accountManager == null || !accountManager.isPlatformBound())
            return;
        List<String> platformNames = new ArrayList<String>();
        for (SharePlatform platform : accountManager.getPlatforms()) {
            if (platform.isBound && !"qzone_sns".equals(platform.platformName)) {
                platformNames.add(platform.platformName);
            }
        }
        if (platformNames.isEmpty())
            return;

        // repin takes precedence over digg. With repin false and digg true, userBury chooses
        // between bury and digg; with both false the type is comment.
        String type;
        if (repin)
            type = "repin";
        else if (digg) {
            type = article.userBury ? "bury" : "digg";
        } else
            type = "comment";

        // Silent shares skip the offline toast and pass 101 to ShareTask; handleMsg treats arg2
        // 101 as silent.
        boolean silent = repin || digg;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (!silent) {
                showToast(AppConstants.drawable.ic_toast_fail, AppConstants.string.network_unavailable);
            }
            return;
        }
        new ShareTask(context, handler, platformNames, null, article, timestamp, type, true, silent ? 101 : 0, 0L).start();
        // Logs one event per platform, named after the platform with _share appended, right after
        // the task starts.
        for (String name : platformNames) {
            if (name != null)
                AdEventTracker.onEvent(context, "xiangping", name + "_share");
        }
    }

    /**
     * Drops every message once the host's view is invalid, so no toast or account call happens
     * after teardown.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!host.isViewValid()) {
            return;
        }
        // arg2 == 101 marks a silent forward triggered by repin or digg
        boolean symbol = (msg.arg2 == 101);

        switch (msg.what) {
            case 1009:
                if (!host.isActive()) {
                    return;
                }
                showSelectedPlatformsToast(symbol);
                ActionRecord record = null;
                if (msg.obj instanceof ActionRecord) {
                    record = (ActionRecord) msg.obj;
                }
                // Expired platforms are handled only for code 108, and only when obj really is an
                // ActionRecord.
                if (record != null && accountManager != null && msg.arg1 == 108) {
                    accountManager.handlePlatformExpired(record.expiredPlatforms, context);
                }
                break;

            case 1010:
                showResultToast(msg, symbol);
                break;

            default:
                break;
        }
    }
}
