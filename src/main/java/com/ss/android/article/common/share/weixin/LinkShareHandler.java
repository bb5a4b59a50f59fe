/*
 * Shares plain text through the link ShareAction for user accounts, ShareInfo items and essays.
 * Each branch builds a title and a text from string resources or ShareUrlUtils and passes them to
 * shareLink, which runs ShareBuilder and returns its result. Unmatched items return false, and no
 * share event is built.
 */
package com.ss.android.article.common.share.weixin;

import android.content.Context;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.common.share.ShareResources;
import com.ss.android.article.common.share.base.ShareEventBuilder;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;

public class LinkShareHandler extends ShareEventBuilder<ShareItem>{

    private Context context;

    public LinkShareHandler(Context mContext) {
        context = mContext;
    }
    @Override
    public boolean share(ShareItem data, Object... args) {
        if (context == null || data == null) {
            return false;
        }
        // The account check comes first, so an item that is also a ShareInfo takes the account
        // path.
        if (data instanceof ShareMediaAccount) {
            String title = context.getString(ShareResources.string.app_name);
            String content = ShareUrlUtils.getUserLinkText(context, 10, (ShareMediaAccount) data);
            return shareLink(title, content);
        } else if (data instanceof ShareInfo) {
            ShareInfo info = (ShareInfo) data;
            // A null or empty title stops the share with false.
            if (context == null
                    || StringUtils.isEmpty(info.getTitle())) {
                return false;
            }
            String shareUrl = info.buildUrl("android_share", null);
            String contentFormat = context.getString(ShareResources.string.link_content_format);
            // link_content_format receives the title, the share URL and the suffix in that order;
            // the title alone fills link_title_format.
            String content = String.format(contentFormat, info.getTitle(), shareUrl, context.getString(ShareResources.string.link_content_suffix));
            String titleFormat = context.getString(ShareResources.string.link_title_format);
            String title = String.format(titleFormat, info.getTitle());
            return shareLink(title, content);
        } else if (data instanceof ShareEssay) {
            ShareEssay shareData = (ShareEssay) data;
            // Empty essay content returns false before any text is built; an essay is shared with
            // a null title.
            if (StringUtils.isEmpty(shareData.getContent())) {
                return false;
            }
            String content = ShareUrlUtils.getEssayLinkText(context, null, shareData);
            return shareLink(null, content);
        }
        return false;
    }

    private boolean shareLink(String title, String text) {
        return new ShareBuilder(context).setAction(ShareAction.link).setText(text).setTitle(title).share();
    }
}
