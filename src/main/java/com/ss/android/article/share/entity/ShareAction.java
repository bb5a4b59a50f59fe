/*
 * Enumerates the share targets a share panel can show and exposes them through the ShareItem
 * getters. Each target carries a text resource id, an icon resource id and a numeric item id. The
 * constants carry no icon URL, extra or status, so those getters return fixed values.
 */
package com.ss.android.article.share.entity;

import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.model.ShareItem;

public enum ShareAction implements ShareItem {
    //发送到微信朋友圈
    wxtimeline(ShareConstants.TextIds.WX_TIMELINE, ShareConstants.IconIds.WX_TIMELINE, 1),

    //发送到微信好友
    wx(ShareConstants.TextIds.WX, ShareConstants.IconIds.WX, 2),

    //分享到QQ
    qq(ShareConstants.TextIds.QQ, ShareConstants.IconIds.QQ, 3),

    link(ShareConstants.TextIds.LINK, ShareConstants.IconIds.LINK, 10),

    text(ShareConstants.TextIds.TEXT, ShareConstants.IconIds.TEXT, 11),

    /**
     * Shares the LINK icon id with link but has its own text id and item id 17.
     */
    copy_link(ShareConstants.TextIds.COPY_LINK, ShareConstants.IconIds.LINK, 17),
    ;



    public int textId;

    public int iconId;

    public int itemId;

    ShareAction(int textId, int iconId) {
        this.textId = textId;
        this.iconId = iconId;
    }

    ShareAction(int textId, int iconId, int itemId) {
        this.textId = textId;
        this.iconId = iconId;
        this.itemId = itemId;
    }

    /**
     * Returns true for every non-null constant and false for null, since the loop compares against
     * all values.
     */
    public static boolean containes(ShareAction shareAction) {
        ShareAction[] actions = values();
        if (actions == null) {
            return false;
        }
        for (ShareAction action : actions) {
            if (action == shareAction) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up by declaration position, not by itemId: indexOf(3) gives link, whose itemId is 10;
     * negative or too-large positions give null.
     */
    public static ShareAction indexOf(int index) {
        ShareAction[] actions = values();
        if (actions == null || index < 0 || index >= actions.length) {
            return null;
        }
        return actions[index];
    }

    @Override
    public int getTextId() {
        return textId;
    }

    @Override
    public int getIconId() {
        return iconId;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public boolean getStatus() {
        return false;
    }
}
