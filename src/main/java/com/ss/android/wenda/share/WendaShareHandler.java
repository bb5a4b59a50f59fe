/*
 * Handles clicks in a share dialog for a question. setShareData must run first, since onItemClick
 * does nothing until share data is set. For the WeChat moments, WeChat and QQ items, it logs a
 * tracking event with mExtras and then builds a target URL with tracking parameters. It picks a
 * title, text and image with fallbacks and sends them through ShareBuilder. The copy item passes
 * the question to CopyTextShareHandler instead, and every click returns false.
 */
package com.ss.android.wenda.share;

import android.app.Activity;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.common.model.ShareData;
import com.ss.android.article.common.share.weixin.CopyTextShareHandler;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.resource.values.StringRes;
import com.ss.android.wenda.model.Question;

import org.json.JSONObject;

public class WendaShareHandler implements ShareActionListener {
    public final String mEventTag;

    /**
     * Created by setShareData and holds the source value sent with each tracking event. It always
     * exists once onItemClick passes its check, because only setShareData sets mShareData.
     */
    private JSONObject mExtras;
    private Activity mActivity;
    private ShareData mShareData;
    private Question mQuestion;

    public WendaShareHandler(Activity activity, String eventTag, Question question) {
        mActivity = activity;
        mEventTag = eventTag;
        mQuestion = question;
    }

    /**
     * Returns an empty string if the share URL, the tt_from id or the utm source is empty. For
     * weixin and weixin_moments it first adds wxshare_count=1; then tt_from, utm_source and the
     * fixed utm_medium and utm_campaign follow. For example, the weixin case adds wxshare_count=1,
     * tt_from=weixin, utm_source=weixin, utm_medium=topic_android and utm_campaign=client_share.
     */
    private String buildShareUrl(final ShareData shareData, final String ttFromId, final String weixinMomentUtmMedium) {
        if (StringUtils.isEmpty(shareData.mShareUrl) || StringUtils.isEmpty(ttFromId) || StringUtils.isEmpty(weixinMomentUtmMedium)) {
            return "";
        }
        UrlBuilder builder = new UrlBuilder(shareData.mShareUrl);
        if (!StringUtils.isEmpty(ttFromId)) {
            if ("weixin".equals(ttFromId) || "weixin_moments".equals(ttFromId)) {
                builder.addIntParam("wxshare_count", 1);
            }
            builder.addStringParam("tt_from", ttFromId);
        }
        if (!StringUtils.isEmpty(weixinMomentUtmMedium)) {
            builder.addStringParam("utm_source", weixinMomentUtmMedium);
        }
        builder.addStringParam("utm_medium", "topic_android");
        builder.addStringParam("utm_campaign", "client_share");
        return builder.buildUrl();
    }

    private boolean hasShareData() {
        return mShareData != null;
    }

    private String getShareTitle(final ShareData shareData) {
        // An empty share title falls back to the default title string resource.
        String titleForShare = shareData.mTitle;
        if (StringUtils.isEmpty(titleForShare)) {
            titleForShare = mActivity.getString(StringRes.share_default_title);
        }
        return titleForShare;
    }

    private String getShareContent(final ShareData shareData) {
        return shareData.mContent;
    }

    private static String getShareImageUrl(final ShareData shareData) {
        String imgUrlForShare = shareData.mImageUrl;
        // An empty image URL falls back to a fixed image address.
        if (StringUtils.isEmpty(imgUrlForShare)) {
            imgUrlForShare = "http://img.example/medium/6399/2275149767";
        }
        return imgUrlForShare;
    }

    public void shareToQq(final ShareData shareData) {
        // QQ uses the same value for tt_from and utm_source, and gets no wxshare_count.
        String ttFromId = "mobile_qq";
        String targetUrl = buildShareUrl(shareData, ttFromId, ttFromId);
        String title = getShareTitle(shareData);
        String description = getShareContent(shareData);
        String imgUrlForShare = getShareImageUrl(shareData);
        new ShareBuilder(mActivity)
                .setAction(ShareAction.qq)
                .setText(description)
                .setTitle(title)
                .setTargetUrl(targetUrl)
                .setImage(new ShareImageBean(imgUrlForShare))
                .share();
    }

    public void setShareData(ShareData shareData, String recommendType) {
        // A null shareData clears mShareData, which makes onItemClick a no-op. The source goes
        // into mExtras only for non-null data, and a failed put is ignored.
        this.mShareData = shareData;
        if (mExtras == null) {
            mExtras = new JSONObject();
        }
        if (shareData != null) {
            try {
                mExtras.put("source", recommendType);
            } catch (Exception e){
            }
        }
    }

    public void shareToWeixin(final ShareData shareData, boolean circle) {
        String ttFromId = circle ? "weixin_moments" : "weixin";
        String weixinMomentUtmMedium = circle ? "weixin_moments" : "weixin";
        String targetUrl = buildShareUrl(shareData, ttFromId, weixinMomentUtmMedium);
        String title = getShareTitle(shareData);
        // Moments and chat shares send the same title.
        String titleForMoments = title;
        // moments shares use the title as description
        String description = circle ? title : getShareContent(shareData);
        String imgUrlForShare = getShareImageUrl(shareData);
        // Reads mShareData rather than the shareData argument, so mShareData must be set;
        // onItemClick passes that same object.
        WeixinShareHelper.onShare(mShareData.mTitle, mShareData.mShareSource, circle ? 1 : 0);

        new ShareBuilder(mActivity, AppData.getInstance().getShareFlag())
                .setAction(circle ? ShareAction.wxtimeline : ShareAction.wx)
                .setTargetUrl(targetUrl)
                .setTitle(titleForMoments)
                .setText(description)
                .setImage(new ShareImageBean(imgUrlForShare))
                .share();
    }

    @Override
    public boolean onItemClick(ShareItem item, View anchor, ShareDialog dialog) {
        // Without share data, no event is logged and nothing is shared.
        if (!hasShareData()) {
            return false;
        }
        // Item 1 shares to moments, 2 to a WeChat chat, 3 to QQ and 11 copies; any other id does
        // nothing.
        switch (item.id) {
            case 1:
                AdEventTracker.onEvent(mActivity, mEventTag, "share_weixin_moments", 0, 0, mExtras);
                shareToWeixin(mShareData, true);
                break;
            case 2:
                AdEventTracker.onEvent(mActivity, mEventTag, "share_weixin", 0, 0, mExtras);
                shareToWeixin(mShareData, false);
                break;
            case 3:
                AdEventTracker.onEvent(mActivity, mEventTag, "share_qq", 0, 0, mExtras);
                shareToQq(mShareData);
                break;
            // The copy item logs no event, and its case runs on into default, which only breaks.
            case 11:
                CopyTextShareHandler handler = new CopyTextShareHandler(mActivity);
                handler.share(mQuestion, new Object[0]);
            default:
                break;
        }
        return false;
    }
}
