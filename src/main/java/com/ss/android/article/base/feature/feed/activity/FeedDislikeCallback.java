/*
 * Carries out an option picked in the feed's more/dislike menu against the fragment's moreItem
 * cell. The option arrives as a FeedItem, and its type selects the branch. Each call that finds a
 * moreItem logs a "new_list" event and performs one action: a dislike with or without reasons, a
 * subscription toggle, a login prompt, an entity like toggle, a share, or a report. Without a
 * moreItem the call returns at once and does nothing.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.account.AccountManager2;

import com.ss.android.article.base.feature.feed.model.DislikeWord;
import com.ss.android.article.base.feature.feed.model.FeedItem;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.resource.values.IdRes;
import com.ss.android.resource.values.StringRes;
import com.ss.android.theme.ThemeResolver;

class FeedDislikeCallback implements ActionCallback {
    final BaseArticleListFragment controller;

    FeedDislikeCallback(BaseArticleListFragment fragment) {
        controller = fragment;
    }

    @Override
    public Object onCallback(Object... params) {
        if (controller.moreItem == null) {
            return null;
        }
        // Sent for every type once moreItem is present, including types the switch ignores.
        controller.sendDislikeAction();
        FeedItem feedItem = (FeedItem) params[0];
        switch (feedItem.type) {
            case 0:
                controller.moreReporter.sendNewListEvent("show_dislike_with_reason");
                break;
            case 1:
                // The event name records whether the cell had filter words to offer; the dislike
                // that follows is sent the same way in both cases.
                if (controller.moreItem != null && controller.moreItem.hasFilterWords()) {
                    controller.moreReporter.sendNewListEvent("confirm_dislike_with_reason");
                } else {
                    controller.moreReporter.sendNewListEvent("confirm_dislike_no_reason");
                }
                controller.dislikeItem(true);
                break;
            case 2:
                // Replaces the current item's filter words with the single reason from the JSON,
                // so only that reason is sent with the dislike. optString yields an empty string
                // for a missing key.
                if (feedItem.reasonJson != null) {
                    String id = feedItem.reasonJson.optString("id");
                    String name = feedItem.reasonJson.optString("name");
                    DislikeWord word = new DislikeWord(id, name, true);
                    controller.currentItem.filterWords.clear();
                    controller.currentItem.filterWords.add(word);
                }
                controller.moreReporter.sendNewListEvent("confirm_dislike_only_reason");
                controller.dislikeItem(true);
                break;
            case 3:
                // When offline, a network-unavailable message is shown through scrollListBy with
                // icon 0 and nothing is subscribed; moreItem is still cleared after the switch.
                if (!NetworkUtils.isNetworkAvailable(controller.appContext)) {
                    controller.scrollListBy(0, StringRes.network_unavailable);
                    break;
                }
                boolean shouldSubscribe;
                long mediaId = controller.moreItem.article.mediaInfo.mediaId;
                // The new state is the inverse of the cached subscription state for the media id,
                // with the article's own flag passed as the second argument. Example: a cached
                // state of subscribed gives shouldSubscribe false, which logs "pgc_unsubscribe"
                // and shows the unsubscribe message.
                shouldSubscribe = !SubscribeManager.getInstance().isSubscribedCached(mediaId, controller.moreItem.article.mediaInfo.isSubscribed());
                controller.moreReporter.sendNewListEvent(shouldSubscribe ? "pgc_subscribe" : "pgc_unsubscribe");
                DislikeDialogManager.getInstance().setSubscribe(mediaId, shouldSubscribe);
                controller.scrollListBy(ThemeResolver.getResId(IdRes.subscribe_toast_icon, controller.appConfig.isNightMode()),
                    shouldSubscribe ? StringRes.subscribe_success : StringRes.unsubscribe_success);
                break;
            case 4:
                // Only logged-out users get an event and the login screen; for a logged-in user
                // this type does nothing beyond the dislike action.
                if (!AccountManager2.getInstance().isLogin()) {
                    controller.moreReporter.sendNewListEvent("follow_logoff");
                    AccountManager2.getInstance().showLogin(controller.getActivity());
                }
                break;
            case 6:
                if (!NetworkUtils.isNetworkAvailable(controller.appContext)) {
                    controller.scrollListBy(0, StringRes.network_unavailable);
                    break;
                }
                // A like is sent when entityFollowed is zero or less. The flag is then flipped: 0
                // becomes 1 with "entity_like" and like_success, and 1 becomes 0 with
                // "entity_unlike" and unlike_success.
                boolean shouldLike = controller.moreItem.article.entityFollowed <= 0;
                controller.moreReporter.sendNewListEvent(shouldLike ? "entity_like" : "entity_unlike");
                controller.moreItem.article.entityFollowed = controller.moreItem.article.entityFollowed != 0 ? 0 : 1;
                // The flag is flipped before this call, so the like action is sent with the
                // article already holding the new value.
                DislikeDialogManager.getInstance().showDetail(controller.appContext, controller.moreItem.article);
                controller.scrollListBy(0, shouldLike ? StringRes.like_success : StringRes.unlike_success);
                break;
            case 7:
                if (controller.moreItem.article != null && controller.shareHelper != null) {
                    // The gType comes from refreshType: 1 gives 1, 2 gives 33, and anything else
                    // gives 0. The refreshType itself is passed as buildEventJson's position, so
                    // it lands in the "refer" field.
                    int gType = 0;
                    if (controller.refreshType == 1) {
                        gType = 1;
                    } else if (controller.refreshType == 2) {
                        gType = 33;
                    } else {
                        gType = 0;
                    }

                    controller.shareHelper.setLogExtra(controller.moreReporter.buildEventJson(controller.moreItem.article, controller.refreshType, gType));
                    controller.shareHelper.share(controller.moreItem.article, controller.moreItem.getItemId(), false);
                } else {
                    controller.moreReporter.sendEvent("share_topic_post_list", "share_button");
                }
                break;
            case 9:
                // Cell type 0 goes to reportItem, which picks the report type by video id, and
                // cell type 32 goes to startReport. Other cell types open nothing but still log
                // "report".
                if (controller.moreItem.cellType == 0) {
                    DislikeDialogManager.getInstance().reportItem(controller.appContext, controller.moreItem);
                } else if (controller.moreItem.cellType == 32) {
                    DislikeDialogManager.getInstance().startReport(controller.appContext, controller.moreItem);
                }
                controller.moreReporter.sendNewListEvent("report");
                break;
            default:
                break;
        }
        // Types 0 and 10 keep moreItem set. Type 0 only logs that the reasons were shown, so a
        // following confirm call of type 1 or 2 still finds its target instead of returning early.
        if (feedItem.type != 10 && feedItem.type != 0) {
            controller.moreItem = null;
        }
        return null;
    }
}
