/*
 * Routes taps on share-dialog items to the owning ShareHelper. A tap is first offered to the
 * helper's detail-view callback, which can claim it. Otherwise the item id selects one of these
 * actions: a share target, a profile launch, favor, report, copy link, a digg request, the confirm
 * dialog, subscribe or a feed share. Digup and digdown items are handled in place: the count goes
 * up on the helper's share item, a stat and an ad event are sent, the tapped cell is relabelled
 * and the action manager is told. Returning true means the tap was handled, and false leaves it to
 * the caller.
 */
package com.ss.android.article.base.feature.share;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.share.entry.Action;
import com.ss.android.article.common.share.weixin.CopyLinkShareHandler;
import com.ss.android.article.share.adapter.ShareTargetAdapter;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.model.digg.DiggInfo;
import com.ss.android.newmedia.BaseAppData;

class ActionItemClickListener implements ShareDialogCallback {

    final ShareHelper owner;

    ActionItemClickListener(ShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemClick(ShareItem shareItem, View view, ShareDialog dlg) {
        // Nothing can be done without the tapped item, a live activity and the helper's own share
        // item, so the tap is reported as unhandled.
        if (shareItem == null || owner.activity == null || owner.shareItem == null) {
            return false;
        }

        // A detail-view callback that returns true fully handles the tap, and the switch is
        // skipped.
        if (owner.detailViewCallback != null && owner.detailViewCallback.onItemClick(
                shareItem, view, dlg)) {
            return true;
        }

        switch (shareItem.id) {
            case 1:
                // Id 1 passes 1 to shareToWeiXin and id 2 passes 0, and shareToWeiXin decides what
                // each value means.
                owner.shareToWeiXin(1);
                break;
            case 2:
                owner.shareToWeiXin(0);
                break;
            case 3:
                owner.shareToQq();
                break;
            case 10:
                owner.shareToSystem();
                break;
            case 11:
                owner.shareContent();
                break;
            case 12:
                // The profile to open comes from the share item's media info and falls back to the
                // article's. With neither, the tap is unhandled.
                if (owner.shareItem != null && owner.shareItem.mediaInfo != null) {
                    // The referrer defaults to "article_more" when it is empty. The last argument
                    // is 0 in VIDEO_MORE display mode and -1 otherwise.
                    PgcActivity.launch(owner.activity,
                            owner.shareItem.mediaInfo.mediaId,
                            owner.shareItem.itemId,
                            StringUtils.isEmpty(owner.referrer) ? "article_more" : owner.referrer,
                            owner.displayMode == BaseActionDialog.DisplayMode.VIDEO_MORE ? 0 : -1);
                    owner.sendStatEvent(new Object[]{3, shareItem.statLabel, owner});
                } else if (owner.articleInfo != null && owner.articleInfo.mediaInfo != null) {
                    PgcActivity.launch(owner.activity,
                            owner.articleInfo.mediaInfo.mediaId,
                            owner.shareItem != null ? owner.shareItem.itemId : owner.articleInfo.itemId,
                            StringUtils.isEmpty(owner.referrer) ? "article_more" : owner.referrer,
                            owner.displayMode == BaseActionDialog.DisplayMode.VIDEO_MORE ? 0 : -1);
                    owner.sendStatEvent(new Object[]{3, shareItem.statLabel, owner});
                } else {
                    return false;
                }
                break;
            case 13:
                owner.toggleFavor(shareItem, view, dlg);
                break;
            case 16:
                owner.reportContent();
                break;
            case 17:
                new CopyLinkShareHandler(owner.activity).share(owner.shareItem, new Object[0]);
                break;
            case 21:
                owner.sendDiggRequest(true, dlg);
                break;
            case 22:
                owner.sendDiggRequest(false, dlg);
                break;
            case 23:
                owner.showConfirmDialog(owner.activity);
                break;
            case 38:
                owner.toggleSubscribe();
                break;
            case 39:
                owner.shareToFeed();
                break;
            default:
                // Ids that no case matches are checked against the digup and digdown actions. Any
                // other id keeps the dialog open and returns unhandled.
                if (shareItem.id == Action.digup.itemId) {
                    // digg and bury are each allowed only once per item
                    if (owner.shareItem != null) {
                        // A prior digg blocks both a new digg and a bury, and a prior bury does
                        // the same, so an item takes at most one vote in total.
                        if (owner.shareItem.userDigg) {
                            owner.showToast(0, ResourceIds.string.already_digg);
                        } else if (owner.shareItem.userBury) {
                            owner.showToast(0, ResourceIds.string.already_bury);
                        } else {
                            // The count and the flag change locally before the action manager is
                            // told. For example, a diggCount of 41 becomes 42 and the label is
                            // formatted from 42.
                            owner.shareItem.diggCount++;
                            owner.shareItem.userDigg = true;

                            DiggInfo forStat = new DiggInfo();
                            // userDigg was just set to true, so this is always 1. The payload
                            // carries only the digg fields.
                            forStat.userDigg = owner.shareItem.userDigg ? 1 : 0;
                            forStat.diggCount = owner.shareItem.diggCount;
                            StatTracker.dispatch(BaseAppData.ITEM_ACTION_EVENT, BaseAppData.ITEM_ACTION_EVENT,
                                    owner.shareItem.groupId, forStat);

                            shareItem.selected = true;
                            shareItem.text = owner.activity.getString(
                                    ResourceIds.string.digg_count_format,
                                    FeedStrings.formatCount(owner.shareItem.diggCount));
                            AdEventTracker.onEvent(owner.activity,
                                    "xiangping", "video_list_digg");
                            // Only when the tag is the adapter's ShareItemHolder are its label and
                            // icon updated in place.
                            Object tag = view.getTag();
                            if (tag instanceof ShareTargetAdapter.ShareItemHolder) {
                                ((ShareTargetAdapter.ShareItemHolder) tag).label.setText(shareItem.text);
                                ((ShareTargetAdapter.ShareItemHolder) tag).icon.setSelected(true);
                            }
                            if (owner.actionManager != null) {
                                // Action code 1 reports a digg to the action manager along with
                                // the ad id. The bury branch sends 2.
                                owner.actionManager.onAction(1, owner.shareItem, owner.adId);
                            }
                        }
                    }
                } else if (shareItem.id == Action.digdown.itemId) {
                    if (owner.shareItem != null) {
                        if (owner.shareItem.userDigg) {
                            owner.showToast(0, ResourceIds.string.already_digg);
                        } else if (owner.shareItem.userBury) {
                            owner.showToast(0, ResourceIds.string.already_bury);
                        } else {
                            // Mirrors the digg branch, using buryCount, userBury, the bury text
                            // format and the bury ad event.
                            owner.shareItem.buryCount++;
                            owner.shareItem.userBury = true;

                            DiggInfo forStat = new DiggInfo();
                            forStat.userBury = owner.shareItem.userBury ? 1 : 0;
                            forStat.buryCount = owner.shareItem.buryCount;
                            StatTracker.dispatch(BaseAppData.ITEM_ACTION_EVENT, BaseAppData.ITEM_ACTION_EVENT,
                                    owner.shareItem.groupId, forStat);

                            shareItem.selected = true;
                            shareItem.text = owner.activity.getString(
                                    ResourceIds.string.bury_count_format,
                                    FeedStrings.formatCount(owner.shareItem.buryCount));

                            AdEventTracker.onEvent(owner.activity,
                                    "xiangping", "video_list_bury");
                            Object tag = view.getTag();
                            if (tag instanceof ShareTargetAdapter.ShareItemHolder) {
                                ((ShareTargetAdapter.ShareItemHolder) tag).label.setText(shareItem.text);
                                ((ShareTargetAdapter.ShareItemHolder) tag).icon.setSelected(true);
                            }
                            if (owner.actionManager != null) {
                                owner.actionManager.onAction(2, owner.shareItem, owner.adId);
                            }
                        }
                    }
                } else {
                    // Unknown ids keep the dialog open and report the tap as unhandled.
                    dlg.markKeepOpen();
                    return false;
                }
                // After any digup or digdown tap, including one refused with a toast, the dialog
                // is kept open and the tap counts as handled.
                dlg.markKeepOpen();
                break;
        }
        // Every path that reaches this point counts as handled; only the profile case without
        // media info and the unknown-id path return false earlier.
        return true;
    }

}
