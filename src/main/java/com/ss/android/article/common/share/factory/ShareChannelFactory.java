/*
 * Maps a numeric share action type to the ShareHandler that performs it, through a lazily created
 * singleton. Types 1 and 2 both come from WeixinShareHelper, with type 1 and 0 respectively. Types
 * 3, 10, 11 and 17 get new handler instances, and any other value yields null, so callers must
 * check the result.
 */
package com.ss.android.article.common.share.factory;

import android.content.Context;

import com.ss.android.article.common.share.content.ShareConfig;
import com.ss.android.article.common.share.content.ShareHandler;
import com.ss.android.article.common.share.weixin.CopyLinkShareHandler;
import com.ss.android.article.common.share.weixin.CopyTextShareHandler;
import com.ss.android.article.common.share.weixin.LinkShareHandler;
import com.ss.android.article.common.share.weixin.QQShareHandler;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.entity.ShareAction;

public class ShareChannelFactory {

    private static ShareChannelFactory sInstance;

    /**
     * Double-checked locking creates the instance once, on first use.
     */
    public static ShareChannelFactory getInstance() {
        if (sInstance == null) {
            synchronized (ShareChannelFactory.class) {
                if (sInstance == null) {
                    sInstance = new ShareChannelFactory();
                }
            }
        }
        return sInstance;
    }

    public ShareHandler createChannel(Context context, int actionType,
                                      ShareConfig config) {
        ShareHandler handler = null;
        switch (actionType) {
            case 1:
                handler = WeixinShareHelper.getInstanceWithType(context, config, 1);
                break;
            case 2:
                handler = WeixinShareHelper.getInstanceWithType(context, config, 0);
                break;
            case 3:
                handler = new QQShareHandler(context);
                break;
            case 10:
                handler = new LinkShareHandler(context);

                break;
            case 11:
                handler = new CopyTextShareHandler(context);
                break;
            case 17:
                handler = new CopyLinkShareHandler(context);
                break;
            // Unknown types leave the handler null, e.g. actionType 4 returns null.
            default:
                break;
        }
        return handler;
    }

    public ShareHandler createChannelByAction(Context context, ShareAction action, ShareConfig requestParam) {
        // The action's item id is used as the action type, so a ShareAction whose item id is 17
        // gives a CopyLinkShareHandler.
        return createChannel(context, action.getItemId(), requestParam);
    }
}
