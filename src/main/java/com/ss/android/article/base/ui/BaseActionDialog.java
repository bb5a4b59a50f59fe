/*
 * Builds a sheet of share and action items for a page and passes the chosen item to a
 * ShareActionListener. The constructor and updateCtrlFlags turn a CtrlFlag set into boolean gates.
 * bindSections has initItemLists pick item lists by DisplayMode and merge them into the top list.
 * buildShareItems then filters each list through isItemVisible and converts it into display items,
 * and setupRow lays out each row horizontally with computed spacing. onItemClick forwards the
 * click and closes unless markKeepOpen was called. dismiss logs a cancel event, with ids chosen by
 * sourceType, only when no item was clicked.
 */
package com.ss.android.article.base.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.article.common.share.ShareResources;
import com.ss.android.article.common.share.entry.Action;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.article.share.adapter.ShareTargetAdapter;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.util.ListUtils;
import com.ss.android.article.share.widget.ShareLayoutManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

/**
 * activity, callback, resources, the item lists, the rows, shareContent and keepOpen are not
 * declared here; they are inherited from ShareDialog.
 */
public class BaseActionDialog extends ShareDialog implements ShareActionListener {
    
    /**
     * The constructor reads these into booleans. updateCtrlFlags re-reads only hasWeixin,
     * hasHtmlShare and hasReport, while hasFavor and hasDisplaySetting are looked up in the stored
     * set when needed.
     */
    public enum CtrlFlag {
        hasFavor/**有favor功能**/, hasWeixin/**有weixin功能**/, hasHtmlShare/**有html分享功能**/, 
        hasReport/**有举报功能**/, hasDisplaySetting/**有显示设置功能**/, disableAlipay/**支付宝功能关闭**/,
        hasAskBanComment/**显示禁止评论开关**/, hasAskAllowComment/**显示允许评论开关**/, 
        hasAskDeleteAnswer/**有删除问答功能**/, disableWeiBo/**微博禁止分享**/, 
        disableTencent/**腾讯禁止分享**/, hasDingDing/**钉钉分享**/};

    /**
     * initItemLists picks the item lists from this value, and modes with no case there keep the
     * lists they had. VOLCANO_LIVE_SHARE also stops dismiss from logging the cancel event.
     */
    public enum DisplayMode {DETAIL_MENU, SHARE, PGC_SHARE, SHARE_VIDEO_DETAIL, DETAIL_ALL, VIDEO_MORE, VIDEO_MORE_NO_PGC, POST_MENU, POST_SHARE, FORUM_SHARE,
        VIDEO_MORE_WITH_DIGG, VIDEO_SUBJECT, 
        UPDATE_SHARE, 
        CONCERN_SHARE, ANSWER_SHARE, ANSWER_LIST_SHARE, LIVE_CHAT_SHARE, VOLCANO_LIVE_SHARE, QUESTION_ACTION};
    
    protected DisplayMode displayMode = DisplayMode.SHARE;
    
    /**
     * Set by onItemClick; once true, dismiss skips the cancel event.
     */
    protected boolean itemClicked = false;
    private final View.OnClickListener clickListener = new ActionDialogClickListener(this);
    /**
     * Read from AccountUtils; they decide whether items 3 and 4 are shown.
     */
    private boolean loginEnabled;
    private boolean bindEnabled;
    /**
     * When true, item 18 stays visible; alipayHidden plays the same role for item 19.
     */
    private boolean disableAlipay;
    /**
     * Only ever assigned false, so isItemVisible always hides item 24.
     */
    private boolean allowItem24;
    /**
     * Decides which ids the cancel event logs and adds source-specific rules in isItemVisible.
     */
    protected int sourceType;
    /**
     * groupId, extraId, itemId and adId only feed the cancel event through getGroupId and
     * getItemId, so their setters must run before dismiss to be logged.
     */
    private long groupId;
    private long extraId;
    private long itemId;
    private long adId;
    /**
     * Extra payload sent with the cancel event.
     */
    private JSONObject extraJson;
    private String eventTag;
    private EnumSet<CtrlFlag> ctrlFlags;
    private boolean weixinEnabled;
    private boolean htmlShareEnabled;
    private boolean reportEnabled;
    private boolean alipayHidden;
    private boolean allowCommentEnabled;
    private boolean banCommentEnabled;
    private boolean deleteAnswerEnabled;
    private ShareInfo shareInfo;
    private boolean tencentDisabled;
    private boolean weiboDisabled;

    /**
     * With a null flag set every gate stays false, so items 11, 16, 18, 19, 21, 22 and 23 are
     * hidden.
     */
    public BaseActionDialog(Activity activity, ShareActionListener callback, int sourceType, String eventTag,
            DisplayMode displayMode, EnumSet<CtrlFlag> ctrlFlags) {
        super(activity, ShareResources.style.share_dialog);
        loginEnabled = AccountUtils.isLoginEnabled(activity);
        bindEnabled = AccountUtils.isBindEnabled(activity);
        disableAlipay = false;
        allowItem24 = false;
        this.activity = activity;
        resources = this.activity.getResources();
        this.callback = callback;
        this.sourceType = sourceType;
        this.eventTag = eventTag;
        this.displayMode = displayMode;
        // Writes into the enum constants shared by every user of them, before any flag is read.
        applyTextShareLabel();

        this.ctrlFlags = ctrlFlags;
        if (ctrlFlags != null) {
            this.weixinEnabled = ctrlFlags.contains(CtrlFlag.hasWeixin);
            this.htmlShareEnabled = ctrlFlags.contains(CtrlFlag.hasHtmlShare);
            this.reportEnabled = ctrlFlags.contains(CtrlFlag.hasReport);
            // If this flag is present, both fields become false and items 18 and 19 are hidden. If
            // it is absent, both become true.
            if (ctrlFlags.contains(CtrlFlag.disableAlipay)) {
                disableAlipay = false;
                alipayHidden = false;
            } else {
                disableAlipay = true;
                alipayHidden = true;
            }
            this.allowCommentEnabled = ctrlFlags.contains(CtrlFlag.hasAskAllowComment);
            this.banCommentEnabled = ctrlFlags.contains(CtrlFlag.hasAskBanComment);
            this.deleteAnswerEnabled = ctrlFlags.contains(CtrlFlag.hasAskDeleteAnswer);
            tencentDisabled = ctrlFlags.contains(CtrlFlag.disableTencent);
            weiboDisabled = ctrlFlags.contains(CtrlFlag.disableWeiBo);
        }
    }

    /**
     * Ids outside 0 up to the combined count of Action and ShareAction constants are rejected.
     * Otherwise every clause must hold, and each pairs an id with the condition under which it
     * stays. Example: with sourceType 202, item 16 fails even when report is enabled, because only
     * ids 0 to 5 and 24 pass the source clause. Id 0 then fails the next clause, since 202 is not
     * 207, 203 or 204, and 24 fails through allowItem24.
     */
    private boolean isItemVisible(int itemId) {
        if (itemId < 0 || itemId >= Action.values().length + ShareAction.values().length) {
            return false;
        } else {
            boolean isVisible = true;
            if (ctrlFlags != null) {
                // Item 15 is hidden whenever the set holds hasDisplaySetting.
                if (ctrlFlags.contains(CtrlFlag.hasDisplaySetting) && itemId == 15) {
                    isVisible = false;
                }
            }
            
            // restrictItems is static, so it limits every dialog to ids 1 to 5. Items 12 and 39
            // need shareContent because buildShareItems reads its snapshot.
            isVisible = isVisible 
                && (htmlShareEnabled || itemId != 11) 
                && (reportEnabled || itemId != 16) 
                        // 全文禁止评论按钮
                        && (banCommentEnabled  || itemId != 21)
                        // 全文允许评论按钮
                        && (allowCommentEnabled  || itemId != 22)
                        && (deleteAnswerEnabled  || itemId != 23)
                
                // 腾讯分享
                && (!tencentDisabled  || itemId != 6)
                // 微博分享
                && (!weiboDisabled  || itemId != 5)
                
                && (loginEnabled  || itemId != 3) 
                && (bindEnabled  || itemId != 4) 
                && (disableAlipay || itemId != 18) 
                && (alipayHidden || itemId != 19) 
                && (allowItem24 || itemId != 24) 
                // 限制item
                && (!restrictItems || itemId == 2 || itemId == 1 || itemId == 3 || itemId == 4 || itemId == 5)
                && (sourceType != 201 || itemId != 14 && itemId != 11)
                && (sourceType != 202 && sourceType != 203 && sourceType != 204 && sourceType != 209
                    && sourceType != 210
                    || itemId == 2 || itemId == 1 || itemId == 3 || itemId == 4
                    || itemId == 0 || itemId == 5 || itemId == 24)
                && (sourceType == 207 || sourceType == 203 || sourceType == 204 || itemId != 0)
                && (itemId != 12 || shareContent != null)
                && (itemId != 39 || shareContent != null);

            return isVisible;
        }
    }

    /**
     * Static: a change applies to the next isItemVisible call of any instance.
     */
    private static boolean restrictItems = false;
    public static void setRestrictItems(boolean restrict) {
        restrictItems = restrict;
    }
    
    /**
     * Picks the id logged with the cancel event: groupId for sources 200, 201 and 208, extraId for
     * 205, adId for 203 and 204, and 0 otherwise. Example: sourceType 204 with adId 9 logs 9.
     */
    private long getGroupId() {
        long logGroupId = 0;
        switch(sourceType) {
        case 200:
        case 201:
        case 208:
            logGroupId = groupId;
            break;
        case 205:
            logGroupId = extraId;
            break;
        case 203:
        case 204:
            logGroupId = adId;
            break;
        }
        return logGroupId;
    }
    
    /**
     * Only sources 200, 201 and 208 log itemId; all others log 0.
     */
    private long getItemId() {
        long logItemId = 0;
        switch(sourceType) {
        case 200:
        case 201:
        case 208:
            logItemId = itemId;
            break;
        }
        return logItemId;
    }
    
    
    /**
     * Returns null for a null or empty list. It can return an empty list when every item is
     * filtered out, and callers treat both cases as an empty row. Input order is kept.
     */
    @Override
    protected List<com.ss.android.article.share.entity.ShareItem> buildShareItems(List<com.ss.android.article.share.model.ShareItem> items) {
        if(items != null && !items.isEmpty()) {
            List<com.ss.android.article.share.entity.ShareItem> shareItems = new ArrayList<com.ss.android.article.share.entity.ShareItem>();
            
            // the digg state comes from the shared item (an article or an answer)
            com.ss.android.model.BaseItem digItem = shareInfo instanceof com.ss.android.model.BaseItem
                    ? (com.ss.android.model.BaseItem) shareInfo : null;
            // If shareInfo is not a BaseItem, digItem is null, so both dig labels show 0 and stay
            // unselected.
            for(com.ss.android.article.share.model.ShareItem item : items) {
                int itemId = item.getItemId();
                if(isItemVisible(itemId)) {
                    com.ss.android.article.share.entity.ShareItem shareItem = new com.ss.android.article.share.entity.ShareItem();
                    shareItem.id = itemId;
                    shareItem.iconId = item.getIconId();
                    shareItem.textId = item.getTextId();
                    shareItem.selected = false;
                    shareItem.extra = null;
                    
                    // Item 12 copies shareContent, which isItemVisible already required to be
                    // non-null. Item 13 switches to the cancel-favour label and selected state
                    // when hasFavor is set. Item 39 copies shareContent and then falls into the
                    // default branch, which changes only the two dig items.
                    switch(itemId) {
                    case 12:
                        shareItem.extra = shareContent;
                        shareItem.snapshot = shareContent.snapshot;
                        break;
                    case 13:
                        if(ctrlFlags != null && ctrlFlags.contains(CtrlFlag.hasFavor)) {
                            shareItem.textId = ShareResources.string.action_cancel_favor;
                            shareItem.selected = true;
                        }
                        break;
                    case 39:
                        shareItem.extra = shareContent;
                        shareItem.snapshot = shareContent.snapshot;
                    default:
                        // Dig items clear textId and build their text from a count string
                        // resource. selected mirrors the user's own bury or digg.
                        if(Action.digdown.itemId == itemId) {
                            shareItem.textId = 0;
                            shareItem.text = activity.getString(ShareResources.string.action_dig_down_count,  
                                    digItem != null ? FeedStrings.formatCount(digItem.buryCount)
                                            : 0);
                            shareItem.selected = digItem != null && digItem.userBury;
                        } else if(Action.digup.itemId == itemId) {
                            shareItem.textId = 0;
                            shareItem.text = activity.getString(ShareResources.string.action_dig_up_count, 
                                    digItem != null ? FeedStrings.formatCount(digItem.diggCount)
                                            : 0);
                            shareItem.selected = digItem != null && digItem.userDigg;
                        } 
                        break;
                    }
                    
                    shareItems.add(shareItem);
                }
            }
            
            return shareItems;
        }
        return null;
    }
    
    /**
     * A later row is centred when any earlier row is empty, and gets the peek layout when every
     * earlier row has more than four items. initItemLists clears middleItems, so the second row is
     * hidden and the first divider with it.
     */
    @Override
    protected void bindSections() {
        initItemLists();
        
        List<com.ss.android.article.share.entity.ShareItem> row1Items = buildShareItems(topItems);
        setupRow(firstRow, row1Items, false, false);
        
        List<com.ss.android.article.share.entity.ShareItem> row2Items = buildShareItems(middleItems);
        setupRow(secondRow, row2Items, row1Items != null && row1Items.size() > 4, row1Items == null || row1Items.isEmpty());
        
        List<com.ss.android.article.share.entity.ShareItem> row3Items = buildShareItems(bottomItems);
        setupRow(thirdRow, row3Items, row1Items != null && row1Items.size() > 4 && row2Items != null && row2Items.size() > 4, 
                row1Items == null || row1Items.isEmpty() || row2Items == null || row2Items.isEmpty());
        
        if(row1Items == null || row1Items.isEmpty() || row2Items == null || row2Items.isEmpty()) {
            ToastUtils.setViewVisibility(firstDivider, View.GONE);
        }
        
        if(row2Items == null || row2Items.isEmpty() || row3Items == null || row3Items.isEmpty()) {
            ToastUtils.setViewVisibility(secondDivider, View.GONE);
        }
    }
    
    public void setGroupId(long id) {
        groupId = id;
    }
    
    /**
     * Lays out one horizontal row; a null or empty list hides the view. The third parameter, named
     * row1Items, forces the peek layout even for four or fewer items.
     */
    @Override
    protected void setupRow(RecyclerView recyclerView, List<com.ss.android.article.share.entity.ShareItem> shareItems, boolean row1Items, 
            boolean alignCenter) {
        if(recyclerView != null) {
            // 0: 横向排列
            ShareLayoutManager layoutManager = new ShareLayoutManager(activity, 0, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            if(shareItems == null || shareItems.isEmpty()) {
                ToastUtils.setViewVisibility(recyclerView, View.GONE);
            } else {
                ShareTargetAdapter adapter = new ShareTargetAdapter(activity, shareItems, this, imageLoader);
                adapter.setStyle(iconStyle);
                recyclerView.setAdapter(adapter);
                // 设置间距
                int itemCount = shareItems.size();
                int margin = 0;
                int padding = 0;
                // Centred margin = (screenWidth − itemWidth·n − spacing·(n−1)) / 2. Example:
                // screen 1080, item 200, spacing 40 and 3 items gives (1080 − 600 − 80) / 2 = 200.
                if(alignCenter) {
                    padding = resources.getDimensionPixelOffset(ShareResources.dimen.share_item_spacing);
                    margin = (screenWidth - resources.getDimensionPixelOffset(ShareResources.dimen.share_item_width) * itemCount - padding * (itemCount - 1))/2;
                } else {
                    // Peek layout: four items plus four gaps fill screenWidth minus the peek
                    // offset and edge margin, leaving part of the fifth item in view.
                    if(row1Items || shareItems.size() > 4) {
                        int width = screenWidth - (resources.getDimensionPixelOffset(ShareResources.dimen.share_row_peek_offset) + resources.getDimensionPixelOffset(ShareResources.dimen.share_row_edge_margin));
                        margin = resources.getDimensionPixelOffset(ShareResources.dimen.share_row_edge_margin);
                        padding = (width - resources.getDimensionPixelOffset(ShareResources.dimen.share_item_width) * 4)/4;
                    } else {
                        margin = resources.getDimensionPixelOffset(ShareResources.dimen.share_row_edge_margin);
                        padding = (screenWidth - margin * 2 - resources.getDimensionPixelOffset(ShareResources.dimen.share_item_width) * 4)/3;
                    }
                }
                
                // A decoration is added only with positive spacing and a non-negative margin. A
                // centred row wider than the screen gets a negative margin and therefore no
                // offsets. The row's previous decoration is removed first so repeated calls do not
                // stack offsets.
                if(padding > 0 && margin >= 0) {
                    SpacingItemDecoration decor = new SpacingItemDecoration(padding, margin);
                    if(recyclerView == firstRow) {
                        if(firstRowDecoration != null)
                            firstRow.removeItemDecoration(firstRowDecoration);
                        firstRowDecoration = decor;
                    } else if(recyclerView == secondRow) {
                        if(secondRowDecoration != null)
                            secondRow.removeItemDecoration(secondRowDecoration);
                        secondRowDecoration = decor;
                    } else if(recyclerView == thirdRow) {
                        if(thirdRowDecoration != null)
                            thirdRow.removeItemDecoration(thirdRowDecoration);
                        thirdRowDecoration = decor;
                    }
                    recyclerView.addItemDecoration(decor);
                }
            }
        }
    }

    /**
     * Only buildShareItems reads this, so it must be set before bindSections for dig counts and
     * states to show.
     */
    public void setShareInfo(ShareInfo content) {
        shareInfo = content;
    }
    
    /**
     * Replaces shareContent, without which items 12 and 39 are hidden; extra holds the isVideo
     * flag as a Boolean.
     */
    @Override
    public void setShareContent(String content, boolean isVideo, String snapshot) {
        shareContent = new com.ss.android.article.share.entity.ShareItem();
        shareContent.text = content;
        shareContent.snapshot = snapshot;
        shareContent.extra = isVideo;
    }

    /**
     * Only three flags are re-read; the comment, answer, item 18/19 and source gates keep their
     * constructor values. All three lists are rebuilt but only the requested rows are redrawn, and
     * the third result is discarded. It uses the lists as initItemLists left them, so the second
     * row is null.
     */
    public void updateCtrlFlags(EnumSet<CtrlFlag> ctrlFlags, boolean row1, boolean row2) {
        this.ctrlFlags = ctrlFlags;
        if (ctrlFlags != null) {
            this.weixinEnabled = ctrlFlags.contains(CtrlFlag.hasWeixin);
            this.htmlShareEnabled = ctrlFlags.contains(CtrlFlag.hasHtmlShare);
            this.reportEnabled = ctrlFlags.contains(CtrlFlag.hasReport);
        }
        List<com.ss.android.article.share.entity.ShareItem> row1Items = buildShareItems(topItems);
        List<com.ss.android.article.share.entity.ShareItem> row2Items = buildShareItems(middleItems);
        buildShareItems(bottomItems);
        if(row1) {
            setupRow(firstRow, row1Items, false, false);
        }
        if(row2) {
            setupRow(secondRow, row2Items, row1Items != null && row1Items.size() > 4, row1Items == null || row1Items.isEmpty());
        }
    }

    @Override
    public void setEventExtra(JSONObject extra) {
        extraJson = extra;
    }

    /**
     * Stores the mode so refreshNightMode can skip repeats. It recolours the panel, cancel button
     * and the three dividers, then asks each row's adapter to refresh.
     */
    @Override
    protected void applyTheme(boolean enableNightMode) {
        nightMode = enableNightMode;
        ToastUtils.setViewBackgroundColor(findViewById(ShareResources.id.share_panel_root), resources, ThemeResolver.getThemedResId(ShareResources.color.share_panel_background, enableNightMode));
        cancelButton.setTextColor(resources.getColorStateList(ThemeResolver.getThemedResId(ShareResources.color.share_cancel_text, enableNightMode)));
        ToastUtils.setViewBackgroundResource((View) cancelButton, ThemeResolver.getThemedResId(ShareResources.drawable.share_cancel_background, enableNightMode));
        ToastUtils.setViewBackgroundColor(firstDivider , resources, ThemeResolver.getThemedResId(ShareResources.color.share_divider, enableNightMode));
        ToastUtils.setViewBackgroundColor(secondDivider , resources, ThemeResolver.getThemedResId(ShareResources.color.share_divider, enableNightMode));
        ToastUtils.setViewBackgroundColor(thirdDivider , resources, ThemeResolver.getThemedResId(ShareResources.color.share_divider, enableNightMode));
        
        if(firstRow != null) {
            RecyclerView.Adapter<?> adapter = firstRow.getAdapter();
            if(adapter != null && adapter instanceof ShareTargetAdapter) {
                ((ShareTargetAdapter) adapter).refreshNightMode();
            }
        }

        if(secondRow != null) {
            RecyclerView.Adapter<?> adapter = secondRow.getAdapter();
            if(adapter != null && adapter instanceof ShareTargetAdapter) {
                ((ShareTargetAdapter) adapter).refreshNightMode();
            }
        }

        if(thirdRow != null) {
            RecyclerView.Adapter<?> adapter = thirdRow.getAdapter();
            if(adapter != null && adapter instanceof ShareTargetAdapter) {
                ((ShareTargetAdapter) adapter).refreshNightMode();
            }
        }
    }

    /**
     * Returns false and does nothing when the activity is gone or there is no callback. The
     * callback may call markKeepOpen to keep the dialog open. keepOpen is cleared after every
     * click, so it covers only that click.
     */
    @Override
    public boolean onItemClick(com.ss.android.article.share.entity.ShareItem item, View view, ShareDialog shareDialog) {
        boolean shareResult = false;
        if(isActivityAlive()) {
            if(callback != null) {
                shareResult = callback.onItemClick(item, view, this);
                // Set before dismiss so the cancel event is not logged.
                itemClicked = true;
                if(!keepOpen) {
                    dismiss();
                }
            }
        }
        keepOpen = false;
        return shareResult;
    }

    @Override
    protected int getLayoutId() {
        return ShareResources.layout.share_action_dialog;
    }

    @Override
    public void setIconStyle(int style) {
        iconStyle = style;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    protected void dismissIfShowing() {
        if(isActivityAlive())
            dismiss();
    }

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    /**
     * Writes into enum constants, so the labels change for every user of ShareAction.text and
     * Action.report.
     */
    @Override
    protected void applyTextShareLabel() {
        ShareAction.text.textId = ShareResources.string.action_text_share;
        Action.report.textId = ShareResources.string.action_report;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    /**
     * The cancel event needs no clicked item, an activity, a non-empty eventTag and a mode other
     * than VOLCANO_LIVE_SHARE. Image loading and pending requests are stopped before the dialog
     * closes.
     */
    @Override
    public void dismiss() {
        if(!itemClicked) {
            if (activity != null && !StringUtils.isEmpty(eventTag) && displayMode != DisplayMode.VOLCANO_LIVE_SHARE) {
                AdEventTracker.onEvent(activity, eventTag, "share_cancel_button", getGroupId(), getItemId(), extraJson);
            }
        }
        
        if(imageLoader != null) {
            imageLoader.stop();
        }
        if (requestHelper != null) {
            requestHelper.cancel();
        }

        super.dismiss();
    }

    /**
     * Sets the top/middle pair for the mode; only DETAIL_MENU and DETAIL_ALL change the cancel
     * text. Example: SHARE gives three top and two middle items, which the merge below turns into
     * one five-item first row. Because that row has more than four items, setupRow uses the peek
     * spacing for it.
     */
    protected void initItemLists()
    {
        switch (displayMode) {
            case DETAIL_MENU:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq,
                        ShareAction.link,
                        ShareAction.text);
                middleItems = ListUtils.listOf(
                        Action.ask_ban_comment,
                        Action.ask_allow_comment,
                        Action.ask_delete_answer,
                        Action.display,
                        Action.report);
                cancelButton.setText(ShareResources.string.detail_menu_cancel);
                break;
            case VIDEO_SUBJECT:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                middleItems = ListUtils.listOf(
                        Action.dislike,
                        Action.digup,
                        Action.digdown,
                        Action.report,
                        ShareAction.copy_link);
                break;
            case VIDEO_MORE_WITH_DIGG:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                middleItems = ListUtils.listOf(
                        Action.dislike,
                        Action.digup,
                        Action.digdown,
                        Action.report,
                        ShareAction.copy_link);
                break;
            case VIDEO_MORE_NO_PGC:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                middleItems = ListUtils.listOf(
                        ShareAction.copy_link,
                        Action.report);
                break;
            case VIDEO_MORE:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                middleItems = ListUtils.listOf(
                        ShareAction.copy_link,
                        Action.report);
                break;
                
            case SHARE:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq
                        );
                middleItems = ListUtils.listOf(
                        ShareAction.link,
                        ShareAction.text);
                break;
            case PGC_SHARE:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq
                        );
                middleItems = ListUtils.listOf(
                        Action.add_pgc_to_desktop,
                        ShareAction.link,
                        ShareAction.text);
                break;
            case SHARE_VIDEO_DETAIL:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                middleItems = ListUtils.listOf(
                        Action.report,
                        ShareAction.link,
                        ShareAction.text);
                break;
            case UPDATE_SHARE:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq);
                break;
            case DETAIL_ALL:
                topItems = ListUtils.listOf(
                        ShareAction.wxtimeline,
                        ShareAction.wx,
                        ShareAction.qq,
                        ShareAction.link,
                        ShareAction.text);
                middleItems = ListUtils.listOf(Action.display, Action.report);
                cancelButton.setText(ShareResources.string.detail_menu_cancel);
                break;
        }

        // 所有条目合并到第一行
        List<com.ss.android.article.share.model.ShareItem> allActions = new ArrayList<com.ss.android.article.share.model.ShareItem>();
        if (topItems != null && !topItems.isEmpty()) {
            allActions.addAll(topItems);
        }
        if (middleItems != null && !middleItems.isEmpty()) {
            allActions.addAll(middleItems);
        }
        if (bottomItems != null && !bottomItems.isEmpty()) {
            allActions.addAll(bottomItems);
        }
        // An empty merge leaves topItems as it was. middleItems is cleared in every case.
        if (allActions != null && !allActions.isEmpty()) {
            topItems = allActions;
        }
        middleItems = null;
    }

    @Override
    public void markKeepOpen()
    {
        this.keepOpen = true;
    }

    /**
     * Holds the spacing and edge margin computed in setupRow, with one instance per row tracked in
     * that row's decoration field.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;
        private int edgeSpacing;
        
        public SpacingItemDecoration(int spacing, int edge) {
            this.spacing = spacing;
            edgeSpacing = edge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            Object viewTag = view.getTag();
            // Offsets come from the holder stored in the view tag, and views without one get none.
            // Position 0 gets the edge margin on the left. The item at state.getItemCount() - 1 gets it on
            // the right, and every other item gets the spacing there.
            if(viewTag instanceof ShareTargetAdapter.ShareItemHolder) {
                int position = ((ShareTargetAdapter.ShareItemHolder)viewTag).getItemPosition();
                if(position == 0) {
                    outRect.left = edgeSpacing;
                }
                
                if(position != state.getItemCount() - 1) {
                    outRect.right = spacing;
                } else {
                    outRect.right = edgeSpacing;
                }
            }
            
        }
    }

    /**
     * Reads the global mode from DialogFactory and reapplies the theme only when it differs from
     * the last applied value.
     */
    @Override
    public void refreshNightMode() {
        boolean newNightMode = DialogFactory.isNightMode();
        if(newNightMode != nightMode) {
            applyTheme(newNightMode);
        }
        
    }

}
