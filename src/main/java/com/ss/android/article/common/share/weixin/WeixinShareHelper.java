/*
 * Sends content items to WeChat, either to a chat (share type 0) or to Moments (share type 1), and
 * records which share is waiting for WeChat's answer. share() picks the share type,
 * dispatchShare() routes the item by its runtime class, and each per-type method fills the
 * singleton's title, content, URL, image and extra-JSON fields before calling sendShare(), or
 * builds a ShareBuilder request directly. Those fields are shared by every caller of the one
 * instance and stay as the last share left them until overwritten or cleared by reset(). A
 * ShareConfig must be supplied through getInstance or getInstanceWithType before share() does
 * anything.
 */
package com.ss.android.article.common.share.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.common.share.R;
import com.ss.android.article.common.share.base.ShareEventBuilder;
import com.ss.android.article.common.share.content.ShareCardContent;
import com.ss.android.article.common.share.content.ShareConfig;
import com.ss.android.article.common.share.content.ShareDataContent;
import com.ss.android.article.common.share.content.ShareEssay;
import com.ss.android.article.common.share.content.ShareFeedContent;
import com.ss.android.article.common.share.content.ShareForum;
import com.ss.android.article.common.share.content.ShareInfo;
import com.ss.android.article.common.share.model.ShareItem;
import com.ss.android.article.common.share.content.ShareLinkContent;
import com.ss.android.article.common.share.content.ShareMediaAccount;
import com.ss.android.article.common.share.content.ShareTextContent;
import com.ss.android.article.common.share.content.ShareWebPage;
import com.ss.android.article.common.share.event.ShareEvent;
import com.ss.android.article.common.share.util.ShareUrlUtils;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.article.share.target.WeChatShare;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Process-wide singleton. Most per-type methods also build a share event through the superclass,
 * and several publish it in WeChatShare.shareCallback so WeChat's answer can be matched to it.
 */
public class WeixinShareHelper extends ShareEventBuilder<ShareItem> {
    /**
     * Created lazily under instanceLock by either factory method and never replaced afterwards.
     */
    private static WeixinShareHelper instance;
    private static final Object instanceLock = new Object();
    /**
     * Application-level context, so holding it in a static singleton does not keep an Activity
     * alive.
     */
    private Context context;
    private ActionListener listener;
    private boolean isOwnAccount;

    private boolean hasCover;
    /**
     * Starts true; sendShare passes it to WeChatShare as the prefer-title flag. Only shareArticle
     * sets it to true again after reset().
     */
    private boolean isArticle = true;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String imageUrl = "";
    private String extraJson;
    /**
     * 0 means chat and 1 means Moments; it stays as the last value set by share() or
     * getInstanceWithType.
     */
    private int shareType = 0;

    /**
     * Null until a factory method receives a non-null config; dispatchShare returns false while it
     * is null.
     */
    private ShareConfig shareConfig;

    private WeixinShareHelper(Context context) {
        // Takes the application context first; when the caller's package differs from
        // BaseApplication's, the BaseApplication context is used instead.
        this.context = context.getApplicationContext();
         if (BaseApplication.getAppContext() != null && !TextUtils
                .equals(context.getPackageName(), BaseApplication.getAppContext().getPackageName())) {
            this.context = BaseApplication.getAppContext();
                }
    }

    /**
     * Tries three sources in order and stops at the first non-empty URL: the main image, then the
     * cover image, then the first entry of the image list. Returns null for a null item or when
     * none of them yields a URL.
     */
    private String pickImageUrl(ShareInfo shareInfo) {
        String image = null;
        if (shareInfo != null) {
            if (shareInfo.getImage() != null) {
                image = ShareUrlUtils.getImageUrl(shareInfo.getImage());
            }

            if (StringUtils.isEmpty(image)) {
                if (shareInfo.getCoverImage() != null) {
                    image = ShareUrlUtils.getImageUrl(shareInfo.getCoverImage());
                }
            }

            if (StringUtils.isEmpty(image)) {
                List<ImageInfo> imageInfos = shareInfo.getImages();
                if (imageInfos != null && imageInfos.size() > 0) {
                    image = ShareUrlUtils.getImageUrl(imageInfos.get(0));
                }
            }
        }
        return image;
    }

    /**
     * Fills the shared fields for an article-like item, tells the listener, builds and publishes
     * the share event, then sends through sendShare.
     */
    private boolean shareArticle(ShareInfo article, int shareType, ActionListener listener) {
        if (article == null) {
            Logger.d("WeixinShareHelper", "shareArticle article is null");
            return false;
        }

        // The image is marked as a cover when the item has a non-empty description or reports
        // itself valid.
        hasCover = !StringUtils.isEmpty(article.getDesc()) || article.isValid();
        isArticle = true;
        shareTitle = article.getTitle();
        // A source set by setSource wins over the summary. Without it, summary "Tech" and title
        // "News" give the title "【Tech】News".
        if (hasSource) {
            shareTitle = context.getString(R.string.share_content_with_source_for_weixin, shareTitle, mSourceName,
                    mSourceId);
        } else if (!StringUtils.isEmpty(article.getSummary())) {
            shareTitle = "【" + article.getSummary() + "】" + shareTitle;
        }
        boolean isMoments = shareType == 1;
        String label = isMoments ? "weixin_moments" : "weixin";
        // The same label is passed twice; Moments (type 1) gets "weixin_moments" and every other
        // type gets "weixin".
        shareUrl = article.buildUrl(label, label);
        // The article's plain URL becomes the message text, while shareUrl carries the labelled
        // link.
        shareContent = article.getUrl();
        imageUrl = pickImageUrl(article);

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        try {
            // Deep link with group id, item id and group type, stored under "localUrl"; a
            // JSONException leaves the extra as an empty JSON object.
            UrlBuilder builder = new UrlBuilder("sslocal://detail");
            builder.addLongParam("groupid", article.getGroupId());
            builder.addLongParam("item_id", article.getItemId());
            builder.addIntParam("aggr_type", article.getGroupType());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (JSONException e) {
            Logger.d("WeixinShareHelper", "create Json execption" + e.toString());
        }
        extraJson = extra.toString();
        // Event type 12 for Moments and 11 otherwise, reported with the groupId last set through
        // setGroupId.
        int eventType = isMoments ? 12 : 11;
        if (listener != null) {
            // The listener is only called when the item is also an Article, because it takes that
            // class.
            if (article instanceof Article) {
                listener.onShareAction(eventType, (Article) article, groupId);
            }
        }
        buildShareEvent(article, shareType);
        // Must run after buildShareEvent, which creates currentEvent; the subtitle then replaces
        // the event name.
        if (hasSource) {
            currentEvent.eventName = article.getSubtitle();
        }
        // Publishes the event so the later WeChat result can be reported against it through
        // getPendingEvent.
        WeChatShare.shareCallback = currentEvent;
        return sendShare(shareType);
    }

    /**
     * Returns false without sharing when no context or config is present, and shows a toast when
     * WeChat is not available.
     */
    private boolean dispatchShare(ShareItem item, int stype) {
        boolean ret = false;
        if (context == null || shareConfig == null) {
            return ret;
        }
        if (!isShareAvailable()) {
            ToastUtils.showToast(context, R.drawable.close_popup_textpage, R.string.weixin_not_installed);
            return ret;
        }

        // The first matching instanceof branch wins, so a class matching more than one branch goes
        // to the earlier one; an item matching none, or null, returns false.
        if (item instanceof ShareInfo) {
            ret = shareArticle((ShareInfo) item, stype, listener);
        } else if (item instanceof ShareForum) {
            ret = shareForum((ShareForum) item, stype);
        } else if (item instanceof ShareDataContent) {
            ret = shareTalkItem((ShareDataContent) item, stype);
        } else if (item instanceof ShareMediaAccount) {
            ret = shareMediaAccount((ShareMediaAccount) item, stype);
        } else if (item instanceof ShareEssay) {
            ret = shareEssay((ShareEssay) item, stype, listener);
        } else if (item instanceof ShareTextContent) {
            ret = shareVolcanoLive((ShareTextContent) item, stype);
        } else if (item instanceof ShareFeedContent) {
            ret = shareQuestion((ShareFeedContent) item, stype);
        } else if (item instanceof ShareLinkContent) {
            ret = shareMediaItem((ShareLinkContent) item, stype);
        } else if (item instanceof ShareCardContent) {
            ret = shareCardItem((ShareCardContent) item, stype);
        }
        // webPage
        else if (item instanceof ShareWebPage) {
            ret = shareWebPage((ShareWebPage) item, stype);
        }
        return ret;
    }

    /**
     * Shares an essay as text under the default title with no image, linking to the essay's
     * labelled URL.
     */
    private boolean shareEssay(ShareEssay essay, int shareType, ActionListener listener) {
        if (essay == null) {
            Logger.d("WeixinShareHelper", "shareEssay essay is null");
            return false;
        }
        isArticle = false;
        hasCover = false;
        // Clears the image left by any earlier share so sendShare sends none.
        imageUrl = null;
        shareTitle = context.getString(R.string.weixin_moments_share_title_default);

        shareContent = essay.getContent();
        boolean isMoments = shareType == 1;
        String label = isMoments ? "weixin_moments" : "weixin";
        shareUrl = essay.buildUrl(label, label);

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        try {
            // Deep link carrying only the group id under "localUrl".
            UrlBuilder builder = new UrlBuilder("sslocal://essay_detail");
            builder.addLongParam("groupid", essay.getGroupId());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (JSONException e) {
            Logger.v("WeixinShareHelper", "essay exchange json err" + e.toString());
        }
        extraJson = extra.toString();
        if (listener != null) {
            if (essay instanceof Article) {
                // Same 12/11 event split as for articles, but reported through onAction without a
                // group id.
                listener.onAction(isMoments ? 12 : 11,
                        (Article) essay);
            }
        }

        buildTopicEvent(essay, shareType);
        return sendShare(shareType);
    }


    /**
     * Shares a web page straight through ShareBuilder without the shared fields. It clears both
     * the pending WeChat event and currentEvent, so no answer is tracked for it.
     */
    private boolean shareWebPage(ShareWebPage webPage, int shareType) {
        String shareUrl = webPage.getShareUrl();
        String title = webPage.getTitle();
        if (StringUtils.isEmpty(title)) {
            // An empty title falls back to the default WeChat title string.
            title = context.getString(R.string.weixin_moments_share_title_default);
        }
        String abs = webPage.getAbstract();
        String image = webPage.getImageUrl();

        WeChatShare.shareCallback = null;
        currentEvent = null;
        ShareAction action = (shareType == 0 ? ShareAction.wx : ShareAction.wxtimeline);
        ShareBuilder builder = new ShareBuilder(context, false);
        // Chat uses the page title, while Moments shows the abstract as the title. The builder is
        // created with flag false rather than the config's flag.
        return builder.setAction(action)
                .setText(abs)
                .setTitle(shareType == 0 ? title : abs)
                .setTargetUrl(shareUrl)
                .setImage(new ShareImageBean(image, false))
                .share();
    }


    /**
     * Shares a link item directly through ShareBuilder, tracked by a link event built from the
     * item.
     */
    private boolean shareMediaItem(ShareLinkContent mediaItem, int shareType) {
        String url = mediaItem.getUrl();
        String title = mediaItem.getTitle();

        // The text is the title for Moments and the description for chat; the title is the same
        // for both.
        String momentsTitle = shareType == 1 ? title : mediaItem.getDescription();

        String image = mediaItem.getImageUrl();

        boolean isMoments = shareType == 1;
        String label = isMoments ? "weixin_moments" : "weixin";
        // Both branches give the same result as passing the chosen label twice.
        url = isMoments ? ShareUrlUtils.buildShareUrl(url, "weixin_moments",
                "weixin_moments") : ShareUrlUtils.buildShareUrl(url, label, label);

        buildLinkEvent(mediaItem, shareType);

        ShareAction action = (shareType == 0 ? ShareAction.wx : ShareAction.wxtimeline);
        ShareBuilder builder = new ShareBuilder(context, shareConfig.getShareFlag());
        return builder.setAction(action)
                .setText(momentsTitle)
                .setTitle(title)
                .setTargetUrl(url)
                .setImage(new ShareImageBean(image, false))
                .share();
    }

    /**
     * Shares a card through ShareBuilder using the titles and image ShareUrlUtils derives for
     * cards.
     */
    private boolean shareCardItem(ShareCardContent cardItem, int shareType) {
        String url = cardItem.getShareUrl();
        String weixinShareTitle = ShareUrlUtils.getCardWeixinTitle(context, cardItem);
        String momentsShareTitle = ShareUrlUtils.getCardMomentsTitle(context, cardItem);
        String image = ShareUrlUtils.getCardImage(cardItem);

        buildCardEvent(cardItem, shareType);

        ShareAction action = (shareType == 0 ? ShareAction.wx : ShareAction.wxtimeline);
        ShareBuilder builder = new ShareBuilder(context, false);

        // The Moments title is always the text; chat shows the separate WeChat title, Moments
        // repeats the Moments title.
        return builder.setAction(action)
                .setText(momentsShareTitle)
                .setTitle(shareType == 0 ? weixinShareTitle : momentsShareTitle)
                .setTargetUrl(url)
                .setImage(new ShareImageBean(image, false))
                .share();
    }

    /**
     * Shares a media account profile as formatted text with its icon as the image.
     */
    private boolean shareMediaAccount(ShareMediaAccount entryItem, int shareType) {
        if (entryItem == null) {
            Logger.d("WeixinShareHelper", "shareEntryItem entryItem is null");
            return false;
        }
        boolean ret = false;
        isArticle = false;
        shareTitle = context.getString(R.string.weixin_moments_share_title_default);
        // The account counts as the user's own when the logged-in media id equals the entry id;
        // that picks the format string below.
        isOwnAccount = AccountManager2.getInstance().getMediaId() == entryItem.getId();

        String name = entryItem.getName() != null ? entryItem.getName() : null;
        String description = entryItem.getDescription() != null ? entryItem.getDescription() : null;
        String url = entryItem.getShareUrl() != null ? entryItem.getShareUrl() : null;
        // The chosen format string receives the name, description and share URL in that order;
        // null values are passed to the formatter as they are.
        shareContent = String.format(isOwnAccount ? context.getString(R.string.weixin_entry_own_share_content)
                : context.getString(R.string.weixin_entry_share_content), name, description, url);
        shareUrl = entryItem.getShareUrl();

        imageUrl = entryItem.getIconUrl();

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        try {
            // The entry id is written twice, once as entry_id and once as media_id.
            UrlBuilder builder = new UrlBuilder("sslocal://media_account");
            builder.addLongParam("entry_id", entryItem.getId());
            builder.addLongParam("media_id", entryItem.getId());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (JSONException e) {
            // The JSON error is logged only in debug builds.
            if (Logger.debug()) {
                Logger.v("WeixinShareHelper", "entryItem exchange json err" + e.toString());
            }
        }
        extraJson = extra.toString();
        buildUserEvent(entryItem, shareType);
        ret = sendShare(shareType);
        return ret;
    }

    /**
     * Shares a forum item; the title falls back to the default string when empty, and Moments
     * shows the content as the title.
     */
    private boolean shareForum(ShareForum forumItem, int shareType) {
        boolean ret = false;
        if (forumItem == null) {
            Logger.d("WeixinShareHelper", "shareForum forumItem is null");
            return ret;
        }
        isArticle = false;

        shareTitle = StringUtils.isEmpty(forumItem.getTitle()) ? context.getString(R.string.weixin_moments_share_title_default) :
                forumItem.getTitle();
        shareContent = forumItem.getContent();
        shareTitle = shareType == 1 ? shareContent : shareTitle;
        shareUrl = forumItem.getShareUrl();
        imageUrl = forumItem.getImageUrl();

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        // Catches any Throwable, so a failure while building the deep link still leaves extraJson
        // as "{}".
        try {
            UrlBuilder builder = new UrlBuilder("sslocal://forum");
            builder.addLongParam("id", forumItem.getId());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (Throwable e) {
            Logger.d("WeixinShareHelper", "forum exchange json err " + e);
        }
        extraJson = extra.toString();
        buildVideoEvent(forumItem, shareType);
        ret = sendShare(shareType);
        return ret;
    }

    /**
     * Shares a feed item directly through ShareBuilder, with the title, description and image
     * taken from ShareUrlUtils.
     */
    private boolean shareQuestion(ShareFeedContent question, int shareType) {
        JSONObject commitImpression = null;
        if (commitImpression == null) {
            commitImpression = new JSONObject();
        }
        try {
            if (question != null) {
                commitImpression.put("source", question.getSource());
            }
        } catch (JSONException e) {
            //ignore
        }

        // Dereferences question with no null check, so a null item fails here.
        String url = question.getShareUrl();
        String title = ShareUrlUtils.getFeedTitle(context, question);
        String abs = ShareUrlUtils.getFeedDesc(question);
        String image = ShareUrlUtils.getFeedImageUrl(question);

        buildFeedEvent(question, shareType);
        ShareAction action = (shareType == 0 ? ShareAction.wx : ShareAction.wxtimeline);

        String label = shareType == 0 ? "weixin" : "weixin_moments";
        url = ShareUrlUtils.buildShareUrl(url, label, label);

        ShareBuilder builder = new ShareBuilder(context, shareConfig.getShareFlag());
        // Chat shows the feed title, Moments shows the description as the title; the description
        // is always the text.
        return builder.setAction(action)
                .setText(abs)
                .setTitle(shareType == 0 ? title : abs)
                .setTargetUrl(url)
                .setImage(new ShareImageBean(image, false))
                .share();
    }


    /**
     * Shares a talk item; types 200 and 201 get a fixed title with "user: content" text, and other
     * types use the user name as the title.
     */
    private boolean shareTalkItem(ShareDataContent updateItem, int shareType) {
        if (updateItem == null) {
            Logger.d("WeixinShareHelper", "shareUpdateItem updateItem is null");
            return false;
        }

        if (updateItem.getType() == 200
                || updateItem.getType() == 201) {
            String userName = updateItem.getUserName() == null ? context.getString(R.string.weixin_moments_share_title_default)
                    : updateItem.getUserName();
            shareTitle = context.getString(R.string.weixin_moments_share_title_default);

            // When the content is null the text is only the default string, without the user name.
            // For example, user "Ann" with content "hi" gives "Ann: hi".
            String content = updateItem.getContent() == null ? context.getString(R.string.weixin_moments_share_title_default)
                    : userName + ": " + updateItem.getContent();
            shareContent = content;
            // Both branches set event type 203.
            eventType = 203;
        } else {
            String desc = updateItem.getUserName() == null ? context.getString(R.string.weixin_moments_share_title_default)
                    : updateItem.getUserName();
            shareTitle = desc;
            desc = updateItem.getContent() == null ? context.getString(R.string.weixin_moments_share_title_default)
                    : updateItem.getContent();
            shareContent = desc;
            eventType = 203;
        }
        shareUrl = updateItem.getShareUrl();
        ImageInfo imageInfo = null;
        // Prefers the first listed image; otherwise wraps the single image URL, which may be null,
        // in an ImageInfo.
        if (updateItem.getImageList() != null && updateItem.getImageList().size() > 0) {
            imageInfo = updateItem.getImageList().get(0);
        }
        imageUrl = ShareUrlUtils.getImageUrl(imageInfo == null
                ? new ImageInfo(updateItem.getImageUrl() != null ? updateItem.getImageUrl() : null, null) : imageInfo);
        isArticle = false;

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        try {
            UrlBuilder builder = new UrlBuilder("sslocal://talk");
            builder.addLongParam("id", updateItem.getId());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (JSONException e) {
            Logger.d("WeixinShareHelper", "updateItem exchange json err" + e.toString());
        }
        extraJson = extra.toString();
        buildDataEvent(updateItem, shareType);
        return sendShare(shareType);
    }

    /**
     * Shares a live room through a tagged web URL, always marking the image as a cover.
     */
    private boolean shareVolcanoLive(ShareTextContent volcanoLive, int shareType) {
        if (volcanoLive == null) {
            Logger.d("WeixinShareHelper", "shareVolcanoLive volcanoLive is null");
            return false;
        }
        hasCover = true;
        isArticle = false;

        shareTitle = volcanoLive.getTitle();
        shareContent = volcanoLive.getContent();

        UrlBuilder urlBuilder = new UrlBuilder(volcanoLive.getUrl());
        // Any positive share type is tagged as Moments, and only 0 as chat.
        urlBuilder.addStringParam("tt_from", shareType > 0 ? "weixin_moments" : "weixin");
        urlBuilder.addStringParam("utm_medium", "toutiao_android");
        // The URL also carries the user id, the AppLog device id and fixed campaign values, in the
        // order added.
        urlBuilder.addLongParam("share_ht_uid", AccountManager2.getInstance().getUserId());
        urlBuilder.addStringParam("did", AppLog.getDeviceId());
        urlBuilder.addStringParam("utm_campaign", "client_share");

        shareUrl = urlBuilder.buildUrl();
        imageUrl = volcanoLive.getImageUrl();
        // Event type 213.
        eventType = 213;

        // 组装微信分享附带的json数据
        JSONObject extra = new JSONObject();
        try {
            UrlBuilder builder = new UrlBuilder("sslocal://huoshan");
            // Deep link carrying the room id; any Throwable leaves extraJson as "{}".
            builder.addLongParam("room_id", volcanoLive.getRoomId());
            builder.addStringParam("gd_label", "weixin_app_message");
            extra.put("localUrl", builder.buildUrl());
        } catch (Throwable e) {
            Logger.d("WeixinShareHelper", "volcanoLive exchange json err " + e);
        }
        extraJson = extra.toString();
        buildTextEvent(volcanoLive, shareType);
        return sendShare(shareType);
    }

    /**
     * The share event waiting for WeChat's answer, if the last share was one.
     */
    public static ShareEvent getPendingEvent() {
        // Returns null when no callback is set or when it holds something other than a ShareEvent.
        return WeChatShare.shareCallback instanceof ShareEvent ? (ShareEvent) WeChatShare.shareCallback : null;
    }

    /**
     * A share made elsewhere (a question through ShareBuilder) is about to go to WeChat (type 0 a
     * chat, 1 Moments): it becomes the pending event WeChat's answer is reported against.
     */
    public static void onShare(String title, String shareSource, int type) {
        // Type 211 events carry the share type given here; the title and the share source fill the
        // event's two title fields.
        ShareEvent event = new ShareEvent(211, type);
        event.title = title;
        event.shareTitle = shareSource;
        currentEvent = event;
        WeChatShare.shareCallback = event;
    }

    /**
     * Drops both the WeChat-side callback and the superclass's current event, so a later answer is
     * matched to nothing.
     */
    public static void clearPendingEvent() {
        WeChatShare.shareCallback = null;
        clearCurrentEvent();
    }

    public static String getShareEvent(int shareType) {
        // Any value other than 0 maps to the Moments event name.
        return shareType == 0 ? "share_weixin" : "share_weixin_moments";
    }

    /**
     * Sends whatever the shared fields currently hold, so the calling method must set every field
     * it needs first; fields it skips keep earlier values.
     */
    private boolean sendShare(int shareType) {
        WeChatShare weixin = WeChatShare.getInstance(context, shareConfig.getShareFlag());
        // Configures the WeChatShare singleton first: prefer-title from isArticle, and the Moments
        // scene only for type 1.
        weixin.setPreferTitle(isArticle);
        weixin.setScene(shareType == 1);
        ShareBuilder builder = new ShareBuilder(context, shareConfig.getShareFlag());
        // Only type 0 is a chat action; every other value becomes a Moments action.
        ShareAction action = (shareType == 0 ? ShareAction.wx : ShareAction.wxtimeline);
        return builder.setAction(action)
                .setExtraString(extraJson)
                .setTargetUrl(shareUrl)
                .setText(shareContent)
                .setTitle(shareTitle)
                .setImage(new ShareImageBean(imageUrl, hasCover))
                .share();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Set by setSource and cleared only by reset(), so a source applies to every later article
     * share on the singleton.
     */
    private boolean hasSource;
    private String mSourceName;
    private int mSourceId;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setSource(String sourceName, int sourceId) {
        hasSource = true;
        this.mSourceName = sourceName;
        this.mSourceId = sourceId;
    }

    @Override
    public boolean share(ShareItem item, Object... params) {
        if (params.length > 0 && params[0] instanceof Integer) {
            shareType = (int) params[0];
        }
        return dispatchShare(item, shareType);
    }

    /**
     * Needs shareConfig to be set, since its share flag is read here.
     */
    public boolean isShareAvailable() {
        WeChatShare weixin = WeChatShare.getInstance(context, shareConfig.getShareFlag());
        return weixin.isAvailable();
    }

    /**
     * Clears per-share state on the singleton, leaving isArticle false and the source name empty
     * rather than null. It also clears the WeChatShare callback, which again needs shareConfig to
     * be set.
     */
    public void reset() {
        groupId = 0;
        eventType = 0;
        extras = null;
        listener = null;
        isOwnAccount = false;
        hasCover = false;
        isArticle = false;
        shareTitle = null;
        shareContent = null;
        shareUrl = null;
        imageUrl = null;
        extraJson = null;
        hasSource = false;
        mSourceName = "";
        mSourceId = 0;
        WeChatShare weixin = WeChatShare.getInstance(context, shareConfig.getShareFlag());
        weixin.clearCallback();
    }

    /**
     * The lock guards only creation; the first caller's context is kept for good, and a non-null
     * config replaces the stored one on every call.
     */
    public static WeixinShareHelper getInstance(Context context, ShareConfig shareConfig) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new WeixinShareHelper(context);
            }
        }
        if (shareConfig != null) {
            instance.shareConfig = shareConfig;
        }
        return instance;
    }

    /**
     * Same as getInstance, but also stores shareType for later share() calls that pass no type.
     */
    public static WeixinShareHelper getInstanceWithType(Context context, ShareConfig shareConfig, int shareType) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new WeixinShareHelper(context);
            }
        }
        if (shareConfig != null) {
            instance.shareConfig = shareConfig;
        }
        instance.shareType = shareType;

        return instance;
    }
}
