package com.ss.android.article.common.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.article.common.share.R;
import com.ss.android.article.common.share.content.ShareCardContent;
import com.ss.android.article.common.share.content.ShareDataContent;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareFeedContent;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.model.ImageInfo;

/**
 * The texts, links and images the share channels build from each kind of shared content.
 */
public class ShareUrlUtils {

    /** The tracking parameters every shared link carries. */
    public static void appendCommonParams(UrlBuilder builder) {
        builder.addStringParam("utm_medium", "newsapp_android");
        builder.addStringParam("utm_campaign", "client_share");
    }

    /**
     * url with the channel it was shared to (tt_from), its source (utm_source) and the common
     * parameters; WeChat shares are also counted (wxshare_count). An empty url gives "".
     */
    public static String buildShareUrl(String url, String from, String source) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        UrlBuilder builder = new UrlBuilder(url);
        if (!TextUtils.isEmpty(from)) {
            if ("weixin".equals(from) || "weixin_moments".equals(from)) {
                builder.addIntParam("wxshare_count", 1);
            }
            builder.addStringParam("tt_from", from);
        }
        if (!TextUtils.isEmpty(source)) {
            builder.addStringParam("utm_source", source);
        }
        appendCommonParams(builder);
        return builder.buildUrl();
    }

    public static String getImageUrl(ImageInfo image) {
        return image == null ? null : ImageInfo.getUrlFromImageInfo(image, true);
    }

    public static String getEssayImageUrl(ShareEssay essay) {
        return essay.getImageUrl();
    }

    /** "content link": what a plain-text share of an essay says. */
    public static String getEssayLinkText(Context context, String from, ShareEssay essay) {
        String url = essay.buildUrl(TextUtils.isEmpty(from) ? "android_share" : from, null);
        return TextUtils.isEmpty(url) ? essay.getContent() : essay.getContent() + " " + url;
    }

    /** How a shared media account is described: as one's own, or by its name and description. */
    public static String getUserShareDesc(Context context, ShareMediaAccount account, boolean isSelf) {
        String description = account.getDescription() != null ? account.getDescription() : "";
        return context.getString(isSelf ? R.string.share_own_account_desc : R.string.share_account_desc,
                account.getName(), description);
    }

    /** The plain text a media account is shared with through channel. */
    public static String getUserLinkText(Context context, int channel, ShareMediaAccount account) {
        String url = buildShareUrl(account.getShareUrl(), channel == 10 ? "android_share" : null, null);
        return getUserShareDesc(context, account, false) + " " + url;
    }

    public static String getFeedTitle(Context context, ShareFeedContent feed) {
        return TextUtils.isEmpty(feed.getTitle()) ? context.getString(R.string.app_name) : feed.getTitle();
    }

    public static String getFeedDesc(ShareFeedContent feed) {
        return feed.getAbstract();
    }

    public static String getFeedImageUrl(ShareFeedContent feed) {
        return feed.getImageUrl();
    }

    /** The first image of an update post, else its own image. */
    public static String getDataImageUrl(ShareDataContent data) {
        if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            return getImageUrl(data.getImageList().get(0));
        }
        return data.getImageUrl();
    }

    public static String getCardWeixinTitle(Context context, ShareCardContent card) {
        return card.getName();
    }

    public static String getCardMomentsTitle(Context context, ShareCardContent card) {
        return TextUtils.isEmpty(card.getDescription()) ? card.getName() : card.getName() + ": " + card.getDescription();
    }

    public static String getCardImage(ShareCardContent card) {
        return card.getImageUrl();
    }

    /** Copies "title text link" of an item, the link marked with the channel (from). */
    public static boolean copyShareContent(Context context, String title, String text, ShareInfo info, String from,
                                           String extra) {
        String url = info.buildUrl(from, from);
        StringBuilder content = new StringBuilder();
        for (String part : new String[]{title, text, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (content.length() > 0) {
                    content.append(' ');
                }
                content.append(part);
            }
        }
        return new ShareBuilder(context).setAction(ShareAction.copy_link).setTitle(title)
                .setText(content.toString()).share();
    }
}
