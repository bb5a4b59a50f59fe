/*
 * Shows a share panel for one update item and hands the item to whichever channel is tapped.
 * share() opens a BaseActionDialog with this object as its listener, so the dialog calls back
 * onItemClick. The click builds a handler for the tapped entry, logs an event under channel, and
 * passes the handler a new UpdatePost. UpdatePost reads item and type from the outer instance on
 * every call instead of copying them.
 */
package com.ss.android.article.base.feature.share;

import android.app.Activity;
import android.view.View;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.update.model.UpdateItem;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.share.content.ShareDataContent;
import com.ss.android.article.common.share.content.ShareHandler;
import com.ss.android.article.common.share.factory.ShareChannelFactory;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a post of the updates tab: the share panel (WeChat Moments, a WeChat chat, QQ), and the
 * post handed to the tapped channel as an update post. type is 203 for a post, 204 for a forward;
 * channel is the event the share is logged under.
 */
public class UpdateShareHelper implements ShareActionListener {
    private final Activity activity;
    private final UpdateItem item;
    private final int source;
    private final int sourcePage;
    private final int type;
    private final String channel;

    public UpdateShareHelper(Activity activity, UpdateItem item, int source, int sourcePage, int type, String channel) {
        this.activity = activity;
        this.item = item;
        this.source = source;
        this.sourcePage = sourcePage;
        this.type = type;
        this.channel = channel;
    }

    public void share() {
        // onItemClick reads item.id without a null check of its own, so this is the only guard
        // against a missing item. It also keeps the dialog off a finishing activity.
        if (activity == null || activity.isFinishing() || item == null) {
            return;
        }
        new BaseActionDialog(activity, this, source, channel, BaseActionDialog.DisplayMode.UPDATE_SHARE, null).show();
    }

    @Override
    public boolean onItemClick(ShareItem entry, View view, ShareDialog dialog) {
        ShareHandler handler = ShareChannelFactory.getInstance().createChannel(activity, entry.id, AppData.getInstance3());
        // When no handler exists for the entry id, the click reports false and no event is logged.
        if (handler == null) {
            return false;
        }
        // The label comes from entry.id: 3 gives share_qq, 1 gives share_weixin_moments, and any
        // other id, such as 2, gives share_weixin.
        AdEventTracker.onEvent(activity, channel, entry.id == 3 ? "share_qq" : entry.id == 1 ? "share_weixin_moments"
                : "share_weixin", item.id, sourcePage);
        // The handler's own result becomes the click's result.
        return handler.share(new UpdatePost());
    }

    /** The post as the share channels read an update post. */
    private class UpdatePost implements ShareDataContent {
        @Override
        public String getShareUrl() {
            // optString returns "" for a missing key, so the url is never null: it is empty
            // without a target or without share_url.
            return item.target != null ? item.target.optString("share_url") : "";
        }

        @Override
        public long getId() {
            return item.id;
        }

        @Override
        public long getPostId() {
            return item.getUpdateItemId();
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int getDataType() {
            // The same type value serves as both the type and the data type.
            return type;
        }

        @Override
        public String getUserName() {
            return item.user != null ? item.user.name : null;
        }

        @Override
        public String getContent() {
            return item.content;
        }

        @Override
        public String getImageUrl() {
            // The picture sent is the author's avatar, not an image from the post, and it is null
            // when the item has no user.
            return item.user != null ? item.user.avatarUrl : null;
        }

        @Override
        public List<ImageInfo> getImageList() {
            return new ArrayList<ImageInfo>();
        }

        @Override
        public int getShareType() {
            return 1;
        }
    }
}
