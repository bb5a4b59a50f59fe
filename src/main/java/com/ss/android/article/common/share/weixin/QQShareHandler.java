/*
 * Shares items to QQ. share checks the context, the data and that QQ is installed, then picks a
 * private method by the item's runtime type. Each method assembles target URL, title, description
 * and image URL, usually tagging the URL through appendUtmParams, and most record the analytics
 * event through the matching ShareEventBuilder build method first. sendQQShare hands the result to
 * ShareBuilder with the qq action. An ActionListener set beforehand gets action 15 for Article
 * items in the common, ShareInfo2 and essay paths.
 */
package com.ss.android.article.common.share.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.common.share.ShareResources;
import com.ss.android.article.common.share.base.ShareEventBuilder;
import com.ss.android.article.common.share.content.ShareDataContent;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareFeedContent;
import com.ss.android.article.common.share.content.ShareForum;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.content.ShareInfo2;
import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.article.common.share.content.ShareLinkContent;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.article.common.share.content.ShareTextContent;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.model.ImageInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ分享
 */
public class QQShareHandler extends ShareEventBuilder<ShareItem> {

    public static String logTag = "CommonQQShareHelper";

    private String appName = "";
    private Context context;
    private boolean isSelfShare = false;
    private String sourceName;
    protected boolean silentShare = false;
    /**
     * Passed as the mode argument to every build call in this class.
     */
    protected int shareEventType = 3;
    private ActionListener eventListener;

    public QQShareHandler(Context context) {
        this.context = context;
        if (this.context != null) {
            appName = this.context.getString(ShareResources.string.app_name);
        }
    }

    /**
     * An empty URL returns "". A non-empty from adds tt_from, plus wxshare_count=1 for weixin or
     * weixin_moments, and a non-empty source adds utm_source. utm_medium and utm_campaign are
     * always added. Example: from and source "mobile_qq" add tt_from=mobile_qq,
     * utm_source=mobile_qq, utm_medium=newsapp_android and utm_campaign=client_share.
     */
    private String appendUtmParams(String url, String from, String sourceName) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        UrlBuilder builder = new UrlBuilder(url);
        if (!StringUtils.isEmpty(from)) {
            if ("weixin".equals(from) || "weixin_moments".equals(from)) {
                builder.addIntParam("wxshare_count", 1);
            }
            builder.addStringParam("tt_from", from);
        }
        if (!StringUtils.isEmpty(sourceName)) {
            builder.addStringParam("utm_source", sourceName);
        }
        builder.addStringParam("utm_medium", "newsapp_android");
        builder.addStringParam("utm_campaign", "client_share");
        return builder.buildUrl();
    }

    private boolean shareCommonContent(ShareInfo shareInfo) {
        if (context == null || shareInfo == null) {
            return false;
        }
        if (eventListener != null && shareInfo instanceof Article) {
            // Sends the groupId stored by setGroupId, so that must be called before share.
            eventListener.sendActionWithGroup(15, (Article) shareInfo, groupId);
        }

        String shareUrl = shareInfo.buildUrl("mobile_qq", "mobile_qq");
        String title = appName;

        String desc = shareInfo.getTitle();
        String imageUrl = null;
        // A positive share type requests an image: resolveImageUrl is tried, and an empty result
        // falls back to the fixed default image. With a share type of 0 or less, imageUrl stays
        // null.
        if (shareInfo.getShareType() > 0) {
            String tempImageUrl = resolveImageUrl(shareInfo);
            if (StringUtils.isEmpty(tempImageUrl)) {
                imageUrl = "http://img.example/share/default_image";
            } else {
                imageUrl = tempImageUrl;
            }
        }
        String audioUrl = null;
        // The event is built before sending, so currentEvent describes this share even when the
        // send returns false. Its type comes from the eventType field, which is 0 unless set by
        // setEventType or by an earlier data or text build.
        buildShareEvent(shareInfo, shareEventType);
        return sendQQShare(shareUrl, title, desc, imageUrl, audioUrl);
    }

    private boolean shareLinkContent(ShareLinkContent content) {
        // Link content always gets an image, falling back to the default when its own is empty; no
        // share event is built on this path.
        String shareUrl = appendUtmParams(content.getShareUrl(), "mobile_qq", "mobile_qq");
        context.getString(ShareResources.string.app_name);
        String title = content.getShareTitle();
        String desc = content.getDescription();
        String imageUrl = null;
        imageUrl = content.getImageUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/share/default_image";
        }
        return sendQQShare(shareUrl, title, desc, imageUrl, null);
    }

    private boolean shareInfo(ShareInfo2 info) {
        if (info == null) {
            return false;
        }
        if (eventListener != null && info instanceof Article) {
            eventListener.sendAction(15, (Article) info);
        }
        // No event is built for ShareInfo2, and this is the only path that gives sendQQShare a
        // non-null audio URL.
        return sendQQShare(info.getTargetUrl(), info.getShareTitle(), info.getDescription(), info.getImageUrl(), info.getAudioUrl());
    }

    private boolean shareUserContent(ShareMediaAccount userShareData) {
        if (userShareData == null) {
            return false;
        }
        boolean isSelfShare = false;
        // It is a self share when the logged-in user id equals the account's id; the flag is kept
        // in a field and selects the description.
        if (AccountManager2.getInstance().getUserId() == userShareData.getId()) {
            isSelfShare = true;
        }
        this.isSelfShare = isSelfShare;
        String targetUrl = userShareData.getShareUrl();
        String title = appName;
        String desc = ShareUrlUtils.getUserShareDesc(context, userShareData, this.isSelfShare);
        String imageUrl = null;
        // The icon is used only when the account's QQ image setting is positive and an icon URL
        // exists.
        if (userShareData.getUseImage4QQShare() > 0 && !StringUtils.isEmpty(userShareData.getIconUrl())) {
            String tempImageUrl = ImageInfo.getUrlFromImageInfo(new ImageInfo(userShareData.getIconUrl(), null), true);
            if (StringUtils.isEmpty(tempImageUrl)) {
                imageUrl = "http://img.example/share/default_image";
            } else {
                imageUrl = tempImageUrl;
            }
        }
        String audioUrl = null;
        buildUserEvent(userShareData, shareEventType);
        return sendQQShare(targetUrl, title, desc, imageUrl, audioUrl);
    }

    private boolean shareTopicContent(ShareEssay mShareData) {
        if (mShareData == null) {
            return false;
        }
        String targetUrl = mShareData.buildUrl("mobile_qq", "mobile_qq");
        String title = context.getString(ShareResources.string.app_name);
        String desc = mShareData.getContent();
        String imageUrl = null;
        if (mShareData.getShareType() > 0) {
            String tempImageUrl = ShareUrlUtils.getEssayImageUrl(mShareData);
            if (StringUtils.isEmpty(tempImageUrl)) {
                imageUrl = "http://img.example/share/default_image";
            } else {
                imageUrl = tempImageUrl;
            }
        }
        String audioUrl = null;
        if (eventListener != null && mShareData instanceof Article) {
            eventListener.sendAction(15, (Article) mShareData);
        }
        buildTopicEvent(mShareData, shareEventType);
        return sendQQShare(targetUrl, title, desc, imageUrl, audioUrl);
    }


    private boolean shareVideoContent(ShareForum data) {
        // A missing name or share URL returns false without building an event.
        if (context == null || data == null || StringUtils.isEmpty(data.getName()) || StringUtils.isEmpty(data.getShareUrl())) {
            return false;
        }
        String targetUrl = data.getShareUrl();
        targetUrl = appendUtmParams(targetUrl, "mobile_qq", "mobile_qq");
        String title = appName;

        String desc = data.getName();
        String imageUrl = null;
        if (data.getShareType() > 0 && !StringUtils.isEmpty(data.getIconUrl())) {
            String tempImageUrl = ImageInfo.getUrlFromImageInfo(new ImageInfo(data.getIconUrl(), null), true);
            if (StringUtils.isEmpty(tempImageUrl)) {
                imageUrl = "http://img.example/share/default_image";
            } else {
                imageUrl = tempImageUrl;
            }
        }
        String audioUrl = null;
        buildVideoEvent(data, shareEventType);
        return sendQQShare(targetUrl, title, desc, imageUrl, audioUrl);
    }

    private boolean shareFeedContent(ShareFeedContent data) {
        JSONObject logPb = null;
        if (logPb == null) {
            logPb = new JSONObject();
        }
        if (data != null) {
            try {
                logPb.put("source", data.getGroupId());
            } catch (JSONException ex) {
                // 忽略
            }
        }
        String targetUrl = data.getShareUrl();
        // Title, description and image come from ShareUrlUtils; the image falls back to the
        // default when empty.
        String title = ShareUrlUtils.getFeedTitle(context, data);
        String desc = ShareUrlUtils.getFeedDesc(data);
        String imageUrl = ShareUrlUtils.getFeedImageUrl(data);
        targetUrl = appendUtmParams(targetUrl, "mobile_qq", "mobile_qq");
        context.getString(ShareResources.string.app_name);
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/share/default_image";
        }

        String audioUrl = null;
        // buildFeedEvent uses 207 only while eventType is 0 or less, so an earlier data build on
        // this instance makes it 203.
        buildFeedEvent(data, shareEventType);
        return sendQQShare(targetUrl, title, desc, imageUrl, audioUrl);
    }

    private boolean shareDataContent(ShareDataContent data) {
        if (context == null || data == null || StringUtils.isEmpty(data.getShareUrl())) {
            return false;
        }
        // Without QQ a toast is shown and false is returned.
        if (!AccountUtils.isQQInstalled(context)) {
            ToastUtils.showToast(context, ShareResources.drawable.toast_icon, ShareResources.string.qq_not_available);
            return false;
        }
        String desc = data.getContent();
        String targetUrl = data.getShareUrl();
        targetUrl = appendUtmParams(targetUrl, "mobile_qq", "mobile_qq");
        String title = context.getString(ShareResources.string.app_name);
        String imageUrl = null;
        String data1 = ShareUrlUtils.getDataImageUrl(data);
        // The image is used only for a positive share type and a non-empty data image URL.
        if (data.getShareType() > 0 && !StringUtils.isEmpty(data1)) {
            String tempImageUrl = ImageInfo.getUrlFromImageInfo(new ImageInfo(data1, null), true);
            if (StringUtils.isEmpty(tempImageUrl)) {
                imageUrl = "http://img.example/share/default_image";
            } else {
                imageUrl = tempImageUrl;
            }
        }

        String audioUrl = null;
        // buildDataEvent sets eventType to 203 on this instance, and later share, essay and feed
        // builds on it reuse that code.
        buildDataEvent(data, shareEventType);
        return sendQQShare(targetUrl, title, desc, imageUrl, audioUrl);
    }

    private boolean shareTextContent(ShareTextContent data) {
        String targetUrl = data.getTargetUrl();
        String title = data.getShareTitle();
        String desc = data.getDescription();
        String imageUrl = data.getImageUrl();

        // Text content gets tt_from=mobile_qq plus the common parameters from ShareUrlUtils rather
        // than appendUtmParams.
        UrlBuilder urlBuilder = new UrlBuilder(targetUrl);
        urlBuilder.addStringParam("tt_from", "mobile_qq");
        ShareUrlUtils.appendCommonParams(urlBuilder);
        if (StringUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/share/default_image";
        }

        String audioUrl = null;
        // buildTextEvent replaces extras and sets eventType to 213 for later builds on this
        // instance.
        buildTextEvent(data, shareEventType);
        return sendQQShare(urlBuilder.buildUrl(),
                title,
                desc,
                imageUrl,
                audioUrl);
    }


    /**
     * Looks for an image in order: the cover image, then the first listed image with a non-empty
     * URL, then getImage. Example: an empty cover and images [no URL, b] return b's URL.
     */
    private String resolveImageUrl(ShareInfo mShareData) {
        if (mShareData == null) {
            return null;
        }
        String imageUrl = ImageInfo.getUrlFromImageInfo(mShareData.getCoverImage(), false);
        if (StringUtils.isEmpty(imageUrl)) {
            if (mShareData.getImages() != null && mShareData.getImages().size() > 0) {
                Iterator imageIterator = mShareData.getImages().iterator();
                while (imageIterator.hasNext()) {
                    imageUrl = ImageInfo.getUrlFromImageInfo((ImageInfo) imageIterator.next(), false);
                    if (!StringUtils.isEmpty(imageUrl)) {
                        break;
                    }
                }
            }
            if (StringUtils.isEmpty(imageUrl)) {
                imageUrl = ImageInfo.getUrlFromImageInfo(mShareData.getImage(), false);
            }
        }
        return imageUrl;
    }

    public void setEventListener(ActionListener actionListener) {
        this.eventListener = actionListener;
    }

    public void setSourceName(String name) {
        sourceName = name;
    }

    private boolean sendQQShare(String targetUrl, String title, String desc, String imageUrl, String audioUrl) {
        // An empty image with a non-empty audio URL sends the audio URL as the image, e.g. image
        // null and audio "a.mp3" sends "a.mp3".
        if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(audioUrl)) {
            imageUrl = audioUrl;
        }
        return new ShareBuilder(context).setAction(ShareAction.qq).setText(desc).setTitle(title).setTargetUrl(targetUrl).setImage(new ShareImageBean(imageUrl, false)).share();
    }

    @Override
    public boolean share(ShareItem data, Object... args) {
        if (context == null || data == null) {
            Logger.d(logTag, "parameters is null for shareQQ");
            return false;
        }
        // The installed check here covers every content path below.
        if (!AccountUtils.isQQInstalled(context)) {
            ToastUtils.showToast(context, ShareResources.drawable.toast_icon, ShareResources.string.qq_not_available);
            return false;
        }
        // The branch order decides the path when an item matches several types; the first matching
        // check wins.
        if (data instanceof ShareInfo) {
            return shareCommonContent((ShareInfo) data);
        } else if (data instanceof ShareForum) {
            return shareVideoContent((ShareForum) data);
        } else if (data instanceof ShareDataContent) {
            return shareDataContent((ShareDataContent) data);
        } else if (data instanceof ShareMediaAccount) {
            return shareUserContent((ShareMediaAccount) data);
        } else if (data instanceof ShareEssay) {
            return shareTopicContent((ShareEssay) data);
        } else if (data instanceof ShareInfo2) {
            return shareInfo((ShareInfo2) data);
        } else if (data instanceof ShareFeedContent) {
            return shareFeedContent((ShareFeedContent) data);
        } else if (data instanceof ShareTextContent) {
            return shareTextContent((ShareTextContent) data);
        } else if (data instanceof ShareLinkContent) {
            return shareLinkContent((ShareLinkContent) data);
        }
        return false;
    }
}
