/*
 * Copies a share link. For text content, the target URL is tagged with tt_from=copy_link plus the
 * common parameters from ShareUrlUtils. Other items use their share URL unchanged. Both paths hand
 * the URL to ShareBuilder with the copy_link action and return its result.
 */
package com.ss.android.article.common.share.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.article.common.share.content.ShareHandler;
import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.article.common.share.content.ShareTextContent;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.common.util.UrlBuilder;

public class CopyLinkShareHandler implements ShareHandler<ShareItem> {

    private Context context;

    public CopyLinkShareHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(ShareItem data, Object... args) {
        if (data instanceof ShareTextContent) {
            UrlBuilder urlBuilder = new UrlBuilder(((ShareTextContent) data).getTargetUrl());
            urlBuilder.addStringParam("tt_from", "copy_link");
            ShareUrlUtils.appendCommonParams(urlBuilder);
            return new ShareBuilder(context).setTargetUrl(urlBuilder.buildUrl()).setAction(ShareAction.copy_link).share();
        } else {
            String shareUrl = data.getShareUrl();
            // An empty or null share URL returns false before any ShareBuilder is created.
            return !TextUtils.isEmpty(shareUrl) && new ShareBuilder(context).setTargetUrl(shareUrl).setAction(ShareAction.copy_link).share();
        }
    }
}
