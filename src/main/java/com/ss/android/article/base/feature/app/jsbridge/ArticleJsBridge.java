/*
 * Connects JavaScript calls from an article WebView to native features: author subscription, user
 * follow, payment, sharing, toasts, download pause and resume, orientation, and panel or feed
 * changes. dispatchJsCall routes each call by function name to a handler, and any name it doesn't
 * know goes to the parent bridge. A handler either answers at once by filling the result object,
 * or stores the callback id in pendingActions so the later SubscribeManager result in
 * onSubscribeChanged can answer it. State changes go out as page_state_change events to every live
 * ArticleJsBridge, but only bridges whose listening flag is set send them. The constructor
 * registers with the subscribe and account managers, and unregister removes those listeners again.
 */
package com.ss.android.article.base.feature.app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.BaseUser;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.user.relation.RelationManager;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.MessageListener;
import com.ss.android.article.base.feature.main.CategoryPage;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.feature.search.BaseDiscoverActivity;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.article.base.feature.update.presenter.UpdateDataFactory;
import com.ss.android.article.common.LazyValue;
import com.ss.android.article.common.event.action.ActionEvent;
import com.ss.android.article.common.topic.TopicDependManager;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.forward.JsBridge;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.pay.PayCallback;
import com.ss.android.pay.PayException;
import com.ss.android.pay.PayManager;
import com.ss.android.pay.PayStrategy;
import com.ss.android.pay.UnsupportedPayException;
import com.ss.android.pay.WXNotInstalledException;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes relation, account and subscription callbacks as well as JS calls, so the same
 * pendingActions list and listening flag link the two directions of traffic.
 */
public class ArticleJsBridge extends JsBridge implements RelationManager.RelationListener, AccountListener, SubscribeManager.SubscribeCallback {
    /**
     * App-wide data used for the payment API object, the per-type shopping flags, subject actions
     * and item action messages.
     */
    protected AppData articleApp;
    // Ids with a pending follow/subscribe request and the JS callback waiting for its result
    protected LinkedList<Pair<Long, String>> pendingActions = new LinkedList<>();
    /**
     * Kept from construction so that unregister can remove this bridge from the same instance it
     * was added to.
     */
    private AccountManager2 accountManager;
    /**
     * Holds the handler made by the most recent pay call; each new pay call replaces it.
     */
    private PayCallback payCallback;
    /**
     * Set only by parseMessageQueue and passed to the topic digg and bury requests.
     */
    private String source;
    private String extra;
    /**
     * Weak, so the bridge never keeps its host page alive; finishLogin reads it and returns null
     * once the host is gone or cleared.
     */
    private WeakReference<ArticleBridgeHost> viewRef;
    /**
     * Last login state seen; onAccountRefresh compares against it so that login and logout events
     * fire only on a real change, and is_login answers from it.
     */
    private boolean loggedIn = false;
    /**
     * Gates notifyPageStateChange; it is set by addEventListener for page_state_change, by a user
     * follow and by wenda digg or bury, and is never cleared here. unregister also checks it
     * before removing the relation listener.
     */
    private boolean listening = false;

    static {
        // Hosts that handleUri processes itself
        sLocalHosts.put("article_impression", Boolean.TRUE);
    }

    /**
     * Builds a brace-wrapped list of key:value pairs for the debug log. Keys are not quoted and
     * values are inserted as given, so callers must quote string values themselves, as the url
     * case does.
     */
    class ParamBuilder {
        String buffer;

        ParamBuilder() {
            this.buffer = "";
        }

        /**
         * With no params the result is the empty buffer, not "{}"; after addParam("type","1") and
         * addParam("sku","42") it is "{type:1,sku:42}".
         */
        public String build() {
            if (StringUtils.isEmpty(this.buffer)) {
                return this.buffer;
            }
            return "{" + this.buffer + "}";
        }

        /**
         * Empty keys are dropped without a trace, and a comma is added only before the second and
         * later pairs.
         */
        public void addParam(String key, String value) {
            if (!StringUtils.isEmpty(key)) {
                if (!StringUtils.isEmpty(this.buffer)) {
                    this.buffer += ",";
                }
                this.buffer += key;
                this.buffer += ":";
                this.buffer += value;
            }
        }
    }

    /**
     * Same as the full constructor with no download status listener.
     */
    public ArticleJsBridge(AppData appData, Context context) {
        this(appData, context, null);
    }

    /**
     * Subscription callbacks are registered only when a context exists, but the account listener
     * is always registered, which is why unregister guards each removal separately.
     */
    public ArticleJsBridge(AppData appData, Context context, DownloadStatusListener downloadListener) {
        super(appData, context, downloadListener);
        if (context != null) {
            // init runs before getInstance so that the manager exists before this bridge adds
            // itself as a listener.
            SubscribeManager.init(context);
            SubscribeManager.getInstance().addListener(this);
        }
        this.accountManager = AccountManager2.getInstance();
        // Snapshot of the login state, so that the first onAccountRefresh only reports a change
        // from this value.
        this.loggedIn = this.accountManager.isLogin();
        this.articleApp = appData;
        this.accountManager.addAccountListener(this);
    }

    /**
     * Encodes booleans as the 1 and 0 status values the page expects.
     */
    protected static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Goes through optString so that both numeric and string JSON values parse: 123 and "123" both
     * give 123. A null object, a missing key (an empty string) or non-integer text such as "12.5"
     * makes Long.valueOf throw, which leaves the default of 0. Callers treat 0 as "no id".
     */
    public static long parseLongField(JSONObject json, String key) {
        long result = 0;
        if (json != null) {
            String optString = json.optString(key);
            try {
                result = Long.valueOf(optString);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Logs one analytics event for a finished subscription. Only two of the four combinations are
     * logged: subscribed with error 0 as success, and not subscribed with a non-zero error as
     * failure. For example, subscribed=false with errorCode=0 returns at the middle branch and
     * logs nothing.
     */
    private void reportSubscribeResult(long entryId, boolean subscribed, int errorCode) {
        Context context = this.mContextRef.get();
        if (context != null) {
            WebView webView = getWebView();
            String originalUrl = webView != null ? webView.getOriginalUrl() : null;
            // item_id is read only from pages loaded from the local article asset path; any other
            // page logs an empty item_id.
            String queryParameter = (originalUrl == null || !originalUrl.startsWith("file:///android_asset/article/")) ? "" : Uri.parse(originalUrl).getQueryParameter("item_id");
            String label;
            if (subscribed && errorCode == 0) {
                label = "pgc_subscribe_success";
            } else if (subscribed || errorCode == 0) {
                return;
            } else {
                label = "pgc_subscribe_fail";
            }
            // Any failure while building or logging the event is swallowed, so a tracking problem
            // never reaches the subscription callback.
            try {
                JSONObject extraJson = new JSONObject();
                extraJson.put("item_id", queryParameter);
                AdEventTracker.logEvent(context, "detail", label, entryId, 0, extraJson);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens a url only for a context that is an Activity and still active; service or application
     * contexts, and empty urls, are silently ignored. The opening itself is left to
     * AppUtil.isSchemeSupported.
     */
    private void openSchemeUrl(Context context, String url) {
        if (context != null && !StringUtils.isEmpty(url)) {
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (activity != null) {
                if (LifecycleUtils.isContextActive(activity)) {
                    AppUtil.isSchemeSupported(activity, url);
                }
            }
        }
    }

    /**
     * Applies a page-reported state change natively, then rebroadcasts it to the other bridges.
     * Nothing at all happens unless id > 0 and status is exactly 0 or 1. The native side effects
     * run only while the activity is alive, but the broadcast runs regardless. skipSelf keeps the
     * reporting bridge from getting its own event back.
     */
    private void dispatchAction(String type, JSONObject params, boolean skipSelf) {
        long id = 0;
        int status = -1;
        if (params != null) {
            id = parseLongField(params, "id");
            // A missing status defaults to -1, which fails the 0-or-1 check below, so a call
            // without status is ignored.
            status = params.optInt("status", -1);
        }
        if (id > 0 && (status == 0 || status == 1)) {
            boolean active;
            if (isAvailable()) {
                // Updates the shared subscription cache and posts an ActionEvent, so native
                // screens reflect the change without another request.
                if ("pgc_action".equals(type)) {
                    active = status == 1;
                    StatTracker.track(BaseAppData.SUBSCRIBE_STATE_CHANGED, BaseAppData.SUBSCRIBE_STATE_CHANGED, Boolean.valueOf(active), Long.valueOf(id));
                    SubscribeManager.getInstance().setSubscribedById(id, active);
                    ActionEvent.post(id, active);
                } else if (!"forum_action".equals(type)) {
                    // Logs a follow or unfollow analytics event; the label takes "_" plus the
                    // optional from value, e.g. status 1 with from "feed" gives "follow_feed", and
                    // an empty from gives just "follow".
                    if ("concern_action".equals(type)) {
                        active = status == 1;
                        String label;
                        String from = params.optString("from", "");
                        JSONObject extraJson = new JSONObject();
                        try {
                            extraJson.put("concern_id", id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Context context = this.mContextRef.get();
                        String category = "concern_page";
                        StringBuilder labelBuilder;
                        if (active) {
                            labelBuilder = new StringBuilder();
                            labelBuilder.append("follow");
                            labelBuilder.append(StringUtils.isEmpty(from) ? "" : "_" + from);
                            label = labelBuilder.toString();
                        } else {
                            labelBuilder = new StringBuilder();
                            labelBuilder.append("unfollow");
                            labelBuilder.append(StringUtils.isEmpty(from) ? "" : "_" + from);
                            label = labelBuilder.toString();
                        }
                        AdEventTracker.logEvent(context, category, label, id, 0, extraJson);
                        ActionEvent.post(id, active);
                    } else if ("wenda_rm".equals(type)) {
                    } else {
                        if ("wenda_digg".equals(type)) {
                            // Setting listening here lets this bridge's own page receive later
                            // page_state_change events once the topic request has run.
                            this.listening = true;
                            Context context = this.mContextRef.get();
                            // The topic tag comes from the context only when it implements
                            // TopicTagProvider; otherwise an empty string is sent.
                            String topicTag = context instanceof TopicTagProvider ? ((TopicTagProvider) context).getTopicTag() : "";
                            TopicDependManager.getInstance().submitTopicAction(String.valueOf(id), topicTag, this.source, new WendaDiggHandler(this, type, id, context));
                        } else if ("wenda_bury".equals(type)) {
                            this.listening = true;
                            Context context = this.mContextRef.get();
                            String topicTag2 = context instanceof TopicTagProvider ? ((TopicTagProvider) context).getTopicTag() : "";
                            TopicDependManager.getInstance().deleteTopicAction(String.valueOf(id), topicTag2, this.source, new WendaBuryHandler(this, type, id, context));
                        } else if ("donate_action".equals(type)) {
                        } else {
                            if ("block_action".equals(type)) {
                                // block_action reads its target from uid rather than id and reads
                                // status again with a default of 0; the id > 0 check above still
                                // has to pass for this branch to be reached.
                                boolean block = params.optInt("status") == 1;
                                long userId = params.optLong("uid");
                                Context context = this.mContextRef.get();
                                // A missing context or a uid of 0 or less skips the block update,
                                // but the action is still broadcast.
                                if (!(context == null || userId <= 0)) {
                                    UpdateDataFactory.getInstance(context).setBlocked(userId, block);
                                }
                            } else if ("stock_action".equals(type)) {
                                active = status == 1;
                                Context context = this.mContextRef.get();
                                ActionEvent.post(id, active);
                            } else if ("live_follow_action".equals(type)) {
                                active = status == 1;
                                Context context = this.mContextRef.get();
                                ActionEvent.post(id, active);
                            }
                        }
                    }
                }
            }
            // Every registered ArticleJsBridge, in any page, gets the change; bridges of other
            // JsBridge types are skipped.
            for (JsBridge jsBridge : JsBridge.sInstances) {
                ArticleJsBridge articleJsBridge;
                if (jsBridge instanceof ArticleJsBridge) {
                    articleJsBridge = (ArticleJsBridge) jsBridge;
                } else {
                    articleJsBridge = null;
                }
                if (articleJsBridge != null && (!skipSelf || articleJsBridge != this)) {
                    articleJsBridge.notifyPageStateChange(type, id, status);
                }
            }
        }
    }

    /**
     * Handles media_like and media_unlike: it writes the status into the caller's params object
     * and dispatches it as a pgc_action. A missing or non-positive id does nothing.
     */
    private void sendPgcAction(boolean subscribe, JSONObject params) {
        if (params != null && parseLongField(params, "id") > 0) {
            try {
                params.put("status", boolToInt(subscribe));
                dispatchAction("pgc_action", params, true);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Needs a url; without one it returns false so closePage can fall back. With a url, both
     * branches open it the same way, and the install check only affects the debug logging, so the
     * method returns true whenever url is present.
     */
    private boolean handleJdLink(Context context, JSONObject params) {
        boolean handled = false;

        if (!params.has("url")) {
            return handled;
        }
        if (IntentUtils.isPackageInstalled(context, "com.jingdong.app.mall")) {
            Logger.debug("TTAndroidObject", "jd_install: " + IntentUtils.isPackageInstalled(context, "com.jingdong.app.mall") + "url : " + params.optString("url"));
            Logger.debug("TTAndroidObject", "wx_install: " + IntentUtils.isPackageInstalled(context, "com.tencent.mm") + "url : " + params.optString("url"));
            // the JD shopping SDK is not bundled: the item opens as a web page
            openSchemeUrl(context, params.optString("url"));
        } else {
            openSchemeUrl(context, params.optString("url"));
        }
        handled = true;
        return handled;
    }

    /**
     * Returns true after writing code 0 into result when the follow can't start: not a local
     * article page, a bad id, a dead activity, no network, login needed, or a request already
     * pending. Once it queues the id with callbackId and starts the relation action, it returns
     * false without filling result. Null params or result also return false.
     */
    private boolean handleUserFollow(JSONObject params, JSONObject result, String callbackId) throws JSONException {
        boolean handled = true;

        boolean consumed = false;
        if (params != null && result != null) {
            WebView webView = getWebView();
            String originalUrl = webView != null ? webView.getOriginalUrl() : null;
            String topicTag;
            // Only pages loaded from the local article asset path may start a follow.
            if (originalUrl == null || !originalUrl.startsWith("file:///android_asset/article/")) {
                result.put("code", 0);
            } else {
                long userId = params != null ? parseLongField(params, "id") : 0;
                if (userId > 0 && isActivityAlive()) {
                    Context context = this.mContextRef.get();
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        result.put("code", 0);
                    } else if (!this.accountManager.isLogin() && (context instanceof Activity)) {
                        this.accountManager.login((Activity) context);
                        result.put("code", 0);
                    } else {
                        // The relation listener is added at most once per bridge, the first time a
                        // follow passes the checks above, because listening is already true
                        // afterwards.
                        if (!(this.listening || context == null)) {
                            this.listening = true;
                            RelationManager.getInstance(context).addListener(this);
                        }
                        String action = params.optString("action");
                        BaseUser baseUser = new BaseUser(userId);
                        if (context instanceof TopicTagProvider) {
                            topicTag = ((TopicTagProvider) context).getTopicTag();
                        } else {
                            topicTag = null;
                        }
                        // A second tap on the same user while the first request is in flight is
                        // refused, so each id has one request at a time.
                        if (hasPendingAction(userId)) {
                            result.put("code", 0);
                        } else {
                            addPendingAction(userId, callbackId);
                            // Only the exact action "dofollow" follows; any other value, including
                            // an empty one, unfollows.
                            RelationManager.getInstance(context).startRelationAction(baseUser, "dofollow".equals(action), topicTag);
                            return consumed;
                        }
                    }
                } else {
                    result.put("code", 0);
                }
            }
            consumed = handled;
        }
        return consumed;
    }

    /**
     * Like handleUserFollow but for author subscription: it returns true after putting code 0 into
     * json when the request is refused, and false after queuing the id with its callback and
     * starting the subscription. onSubscribeChanged later answers that callback. A null json
     * returns false before anything else, and a non-asset page returns true with code 0.
     */
    private boolean handlePgcSubscribe(boolean subscribe, JSONObject params, JSONObject json, String callbackId) throws JSONException {

        boolean handled = false;
        if (json == null) {
            return handled;
        }
        WebView webView = getWebView();
        String originalUrl = webView != null ? webView.getOriginalUrl() : null;
        if (originalUrl == null || !originalUrl.startsWith("file:///android_asset/article/")) {
            json.put("code", 0);
            return true;
        }
        // The article's item_id comes from the page url so the analytics event can name the
        // article the subscription came from.
        String itemId = Uri.parse(originalUrl).getQueryParameter("item_id");
        long entryId = params != null ? parseLongField(params, "id") : 0;
        if (entryId > 0 && isActivityAlive()) {
            Context context = this.mContextRef.get();
            // A null context is treated as online; only a context whose network is reported
            // unavailable leads to the toast branch.
            if (context == null || NetworkUtils.isNetworkAvailable(context)) {
                EntryItem entryItem = EntryItem.optObtain(entryId);
                // An entry whose subscription state is still loading is refused, as is an id that
                // already has a pending request.
                if (entryItem != null && entryItem.mIsLoading) {
                    json.put("code", 0);
                    handled = true;
                } else if (hasPendingAction(entryId)) {
                    json.put("code", 0);
                    handled = true;
                } else {
                    addPendingAction(entryId, callbackId);
                    StatTracker.track(BaseAppData.SUBSCRIBE_STATE_CHANGED, BaseAppData.SUBSCRIBE_STATE_CHANGED, Boolean.valueOf(subscribe), Long.valueOf(entryId));
                    // The result arrives through onSubscribeChanged, which removes the pending
                    // entry and answers callbackId.
                    SubscribeManager.getInstance().subscribeEntryQuietly(entryId, subscribe);
                    if (context != null) {
                        JSONObject extraJson = new JSONObject();
                        extraJson.put("item_id", itemId);
                        AdEventTracker.logEvent(context, "detail", subscribe ? "pgc_subscribe" : "pgc_unsubscribe", entryId, 0, extraJson);
                        // With a context the request is logged and false is returned; without one
                        // the code falls through and also returns false, since handled is still
                        // false.
                        return false;
                    }
                }
            } else {
                ToastUtils.show(context, ResourceIds.string.network_unavailable);
                json.put("code", 0);
                handled = true;
            }
        } else {
            json.put("code", 0);
            handled = true;
        }
        return handled;
    }

    /**
     * Used for openHotsoon: it opens one of two local-scheme pages chosen by type. Any other type,
     * a missing args object or a cleared context does nothing.
     */
    private void dispatchToJs(JSONObject params) {
        if (params != null && this.mContextRef != null) {
            if (this.mContextRef.get() != null) {
                String type = params.optString("type");
                if ("room".equals(type)) {
                    JSONObject args = params.optJSONObject("args");
                    if (args != null) {
                        String roomId = args.optString("room_id");
                        // The room page url gets room_id appended as a query parameter through
                        // UrlBuilder; an absent room_id is added as an empty value.
                        UrlBuilder urlBuilder = new UrlBuilder("sslocal://huoshan");
                        urlBuilder.addStringParam("room_id", roomId);
                        AppUtil.isSchemeSupported(mContextRef.get(), urlBuilder.buildUrl());
                    }
                } else if ("charge".equals(type)) {
                    // The charge page needs a logged-in user, so otherwise the login screen opens
                    // and the charge page is not opened.
                    if (!AccountManager2.getInstance().isLogin()) {
                        SingletonRegistry.get(AccountService.class).startLoginActivity(getActivity());
                        return;
                    }
                    UrlBuilder urlBuilder2 = new UrlBuilder("sslocal://huoshancharge");
                    AppUtil.isSchemeSupported(this.mContextRef.get(), urlBuilder2.buildUrl());
                }
            }
        }
    }

    /**
     * Pays with the JSON in params.data. It needs an Activity context, and a missing data object
     * shows a failure toast and stops. The result reaches the page through PayResultHandler and
     * callbackId. Errors show a toast, except an unsupported payment type, which is printed only;
     * PayException shows a toast only when it carries a resource id above 0.
     */
    private void handlePay(JSONObject params, String callbackId) {
        Activity activity = null;
        if (!(this.mContextRef == null || this.mContextRef.get() == null || !(this.mContextRef.get() instanceof Activity))) {
            activity = (Activity) this.mContextRef.get();
        }
        if (activity != null) {
            JSONObject data = params.optJSONObject("data");
            if (data == null) {
                com.bytedance.common.utility.ToastUtils.displayToastWithIcon(this.mContextRef.get(), ResourceIds.drawable.ic_toast_fail, ResourceIds.string.pay_params_error);
                return;
            }
            IWXAPI wxApi = this.articleApp.createWXAPI(this.mContextRef.get());
            try {
                this.payCallback = new PayResultHandler(this, callbackId);
                // The whole data object goes to the pay manager as a string; a null strategy means
                // nothing is paid and no error is shown.
                PayStrategy payStrategy = PayManager.getInstance().createStrategy(activity, wxApi, data.toString(), this.payCallback);
                if (payStrategy != null) {
                    payStrategy.pay();
                }
            } catch (WXNotInstalledException e) {
                com.bytedance.common.utility.ToastUtils.displayToastWithIcon(this.mContextRef.get(), ResourceIds.drawable.ic_toast_fail, ResourceIds.string.wechat_not_installed);
            } catch (UnsupportedPayException e2) {
                e2.printStackTrace();
            } catch (PayException e3) {
                if (e3.getErrResId() > 0) {
                    com.bytedance.common.utility.ToastUtils.displayToastWithIcon(this.mContextRef.get(), ResourceIds.drawable.ic_toast_fail, e3.getErrResId());
                }
            }
        }
    }

    /**
     * Returns false when the shopping app isn't installed, which makes closePage open the url
     * itself. When it is installed the optional keys are collected, though only for the debug log,
     * and true is returned even when there is no url and nothing is opened.
     */
    private boolean handleTaobaoLink(Context context, JSONObject params) {
        boolean handled = false;
        if (IntentUtils.isPackageInstalled(context, "com.taobao.taobao")) {
            HashMap<String, String> hashMap = new HashMap<>();
            if (params.has("isv_code")) {
                hashMap.put("isv_code", params.optString("isv_code"));
            }
            if (params.has("PID")) {
                hashMap.put("PID", params.optString("PID"));
            }
            if (params.has("back_url")) {
                hashMap.put("back_url", params.optString("back_url"));
            }
            // itemId takes precedence over url when both are present.
            // the Taobao shopping SDK is not bundled: the page's url opens in the browser (an
            // item id alone cannot be shown)
            if (params.has("url")) {
                openSchemeUrl(context, params.optString("url"));
            } else {
                Logger.d("ArticleJsBridge", "taobao item without sdk: " + params.optString("itemId") + " " + hashMap);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Handles openCommodity. Each shopping type is tried only when its flag in AppData is on. Any
     * case a handler doesn't report as handled, including an empty or unknown type, falls back to
     * opening the url when the page sent one. For example, a type whose handler returns true after
     * only logging stops here, and the url is not opened.
     */
    private void closePage(JSONObject json) {
        if (json != null) {
            Context context;
            if (this.mContextRef != null) {
                context = this.mContextRef.get();
            } else {
                context = null;
            }
            if (context != null) {
                String type = json.optString("type");
                Boolean handled = false;
                if (!StringUtils.isEmpty(type)) {
                    Logger.debug("TTAndroidObject", "web get params : " + json.toString());
                    if ("taobao".equals(type) && this.articleApp.isTaobaoSdkEnabled()) {
                        handled = handleTaobaoLink(context, json);
                    } else if ("jingdong".equals(type) && this.articleApp.isJdSdkEnabled()) {
                        handled = handleJdLink(context, json);
                    } else if ("kepler".equals(type) && this.articleApp.isKeplerSdkEnabled()) {
                        handled = handleShareCall(json);
                    }
                }
                if (!handled && json.has("url")) {
                    openSchemeUrl(context, json.optString("url"));
                }
            }
        }
    }

    /**
     * Accepts keplerType "1" to "4" only; any other value returns false. Type 1 needs sku and type
     * 4 needs url, or false is returned. Types 2 and 3 add a fixed blockId of "0". Only type 4
     * opens anything; the others only log the built params, e.g. keplerType "1" with sku "42" logs
     * "{type:1,sku:42}" and returns true.
     */
    private boolean handleShareCall(JSONObject params) {
        boolean handled = false;
        if (params.has("keplerType")) {
            String keplerType = params.optString("keplerType");
            if ("1".equals(keplerType) || "2".equals(keplerType) || "3".equals(keplerType) || "4".equals(keplerType)) {
                final ParamBuilder paramBuilder = new ParamBuilder();
                paramBuilder.addParam("type", keplerType);
                if ("1".equals(keplerType)) {
                    if (!params.has("sku")) {
                        return handled;
                    }
                    paramBuilder.addParam("sku", params.optString("sku"));
                } else if ("2".equals(keplerType)) {
                    paramBuilder.addParam("blockId", "0");
                } else if ("3".equals(keplerType)) {
                    paramBuilder.addParam("blockId", "0");
                } else if ("4".equals(keplerType)) {
                    if (!params.has("url")) {
                        return handled;
                    }
                    // The url is quoted by hand because ParamBuilder inserts values as given.
                    paramBuilder.addParam("url", "\"" + params.optString("url") + "\"");
                }
                // the Kepler (JD) SDK is not bundled: only its url form can be shown, as a web page
                if ("4".equals(keplerType)) {
                    openSchemeUrl(mContextRef.get(), params.optString("url"));
                } else {
                    Logger.d("ArticleJsBridge", "kepler without sdk: " + paramBuilder.build());
                }
                handled = true;

            }
        }
        return handled;
    }

    /**
     * Handles panelHeight: the height is read from "value" and passed to the host. optInt gives 0
     * when the key is missing, so a call without value sets height 0; only negative values are
     * ignored.
     */
    private void openScheme(JSONObject params) {
        ArticleBridgeHost host = finishLogin();
        if (params != null && host != null) {
            int height = params.optInt("value");
            if (height >= 0) {
                host.setPanelHeight(height);
            }
        }
    }

    /**
     * Handles displayRefreshTip: it passes non-empty refresh_tips to the host. It needs both a
     * live activity and a host, and an empty tip is ignored.
     */
    private void openThirdApp(JSONObject params) {
        Activity activity = getActivity();
        if (params != null && activity != null) {
            String refreshTips = params.optString("refresh_tips");
            if (!StringUtils.isEmpty(refreshTips)) {
                ArticleBridgeHost host = finishLogin();
                if (host != null) {
                    host.setRefreshTips(refreshTips);
                }
            }
        }
    }

    /**
     * The page asks to share something (data {title, desc or abstract, image, url or share_url}):
     * the hosting page shares it with its own share panel; without a host it goes to the system's
     * share sheet as a link.
     */
    private void showShare(JSONObject json) {
        Activity activity = getActivity();
        if (json == null || activity == null) {
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        // share_url is preferred and url is the fallback; with neither set nothing is shared.
        String url = data.optString("share_url", data.optString("url"));
        if (StringUtils.isEmpty(url)) {
            return;
        }
        String title = data.optString("title");
        String desc = data.optString("desc", data.optString("abstract"));
        BaseShareContent content = new BaseShareContent();
        content.setTitle(title);
        // The text falls back to the url, so the share always carries some body.
        content.setText(StringUtils.isEmpty(desc) ? url : desc);
        content.setTargetUrl(url);
        String image = data.optString("image");
        if (!StringUtils.isEmpty(image)) {
            content.setMedia(new ShareImageBean(image));
        }
        ArticleBridgeHost host = finishLogin();
        if (host != null) {
            host.shareContent(content);
        } else {
            // Without a host, only a link is shared; its text is the title and the url joined by a
            // space, e.g. title "A" and url "u" give "A u", or just "u" when the title is empty.
            new ShareBuilder(activity).setAction(ShareAction.link)
                    .setText((StringUtils.isEmpty(title) ? "" : title + " ") + url).share();
        }
    }

    /**
     * Handles toast: empty text shows nothing. An empty icon_type shows a plain toast,
     * "icon_success" shows the success icon, and any other non-empty icon_type shows the failure
     * icon. Any exception, such as a missing drawable, is swallowed.
     */
    private void showToast(JSONObject params) {
        Activity activity = getActivity();
        if (params != null && activity != null) {
            try {
                String text = params.optString("text");
                String iconType = params.optString("icon_type");

                if (!StringUtils.isEmpty(text)) {
                    // One fixed phrase in the text is replaced with another before it is shown.
                    if (text.contains("头条号")) {
                        text = text.replace("头条号", "作者");
                    }
                    if (StringUtils.isEmpty(iconType)) {
                        ToastUtils.show(activity, text);
                    } else {
                        int iconRes;
                        if ("icon_success".equals(iconType)) {
                            iconRes = ResourceIds.drawable.ic_toast_success;
                        } else {
                            iconRes = ResourceIds.drawable.ic_toast_fail;
                        }
                        ToastUtils.show(activity, text, activity.getResources().getDrawable(iconRes));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the host set by setHost, or null when none was set or it has been collected; every
     * host use in this file checks for null first.
     */
    public ArticleBridgeHost finishLogin() {
        return this.viewRef != null ? this.viewRef.get() : null;
    }

    /**
     * Relation results are not handled here, so the bridge does nothing when this callback fires.
     */
    @Override
    public void onRelationResult(int type, int status, BaseUser baseUser) {
    }

    @Override
    public void onRelationChanged(int type, BaseUser baseUser) {
    }

    /**
     * Keeps the list bounded: when it holds more than 30 entries the oldest is dropped before the
     * new one is added, so at most 31 are held. A dropped entry's callback is never answered by
     * onSubscribeChanged.
     */
    void addPendingAction(long id, String callbackId) {
        if (this.pendingActions.size() > 30) {
            this.pendingActions.removeFirst();
        }
        this.pendingActions.add(new Pair(Long.valueOf(id), callbackId));
    }

    @Override
    public void handleUri(Uri uri) {
        if (uri != null) {
            try {
                String host = uri.getHost();
                if (!StringUtils.isEmpty(host)) {
                    if ("article_impression".equals(host)) {
                        long groupId = NumberUtils.parseLong(uri.getQueryParameter("groupid"), 0);
                        long subjectId = NumberUtils.parseLong(uri.getQueryParameter("subjectid"), 0);
                        long itemId = NumberUtils.parseLong(uri.getQueryParameter("item_id"), 0);
                        int aggrType = NumberUtils.parseInt(uri.getQueryParameter("aggr_type"), 0);
                        if (subjectId > 0 && groupId > 0) {
                            this.articleApp.sendSubjectAction(subjectId, groupId, itemId, aggrType);
                        }
                        return;
                    }
                    super.handleUri(uri);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null host clears the reference, so later host calls are skipped.
     */
    public void setHost(ArticleBridgeHost host) {
        if (host == null) {
            this.viewRef = null;
        } else {
            this.viewRef = new WeakReference<>(host);
        }
    }

    @Override
    public void onSubscribeChanged(SubscribeResult subscribeResult) {
        if (subscribeResult != null && subscribeResult.type == 3) {
            EntryItem entryItem;
            if (subscribeResult.data instanceof EntryItem) {
                entryItem = (EntryItem) subscribeResult.data;
            } else {
                entryItem = null;
            }
            if (entryItem != null) {
                boolean callbackSent = false;
                Iterator<Pair<Long, String>> it = this.pendingActions.iterator();
                while (it.hasNext()) {
                    Pair<Long, String> pair = it.next();
                    if (pair.first.longValue() == entryItem.mId) {
                        it.remove();
                        // An entry queued with an empty callback id is removed without sending, so
                        // callbackSent stays false and a successful result still reaches the page
                        // as an event.
                        if (StringUtils.isEmpty(pair.second)) {
                            break;
                        }
                        try {
                            JSONObject json = new JSONObject();
                            json.put("code", subscribeResult.errorCode == 0 ? 1 : 0);
                            json.put("id", entryItem.mId);
                            json.put("showToast", 1);
                            sendCallback(pair.second, json);
                            callbackSent = true;
                        } catch (Exception e) {
                            // A failure while sending still counts as sent, so the same result is
                            // not also sent as a page_state_change.
                            callbackSent = true;
                        }
                        // only the first pending request for this id is answered
                        break;
                    }
                }
                if (subscribeResult.errorCode == 0 && !callbackSent) {
                    notifyPageStateChange("pgc_action", entryItem.mId, boolToInt(entryItem.isSubscribed()));
                }
                if (subscribeResult.errorCode != 0) {
                    // The failure toast is chosen by the entry's subscription state after the
                    // failed request, and its wording by whether LazyValue.getValue() returns 2.
                    Context context = this.mContextRef.get();
                    if (context != null) {
                        if (!entryItem.isSubscribed()) {
                            int messageRes;
                            if (LazyValue.getValue() == 2) {
                                messageRes = ResourceIds.string.subscribe_failed_style2;
                            } else {
                                messageRes = ResourceIds.string.subscribe_failed;
                            }
                            ToastUtils.show(context, messageRes);
                        } else if (LazyValue.getValue() == 2) {
                            ToastUtils.show(context, ResourceIds.string.unsubscribe_failed_style2);
                        } else {
                            ToastUtils.show(context, ResourceIds.string.unsubscribe_failed);
                        }
                    }
                }
                reportSubscribeResult(entryItem.mId, entryItem.isSubscribed(), subscribeResult.errorCode);
            }
        }
    }

    /**
     * Only stores the source string used by the topic digg and bury requests; no queue is parsed.
     */
    public void parseMessageQueue(String source) {
        this.source = source;
    }

    /**
     * Sends nothing unless id is positive, type is non-null and this bridge is listening; the
     * event payload is {type, id, status}.
     */
    protected void notifyPageStateChange(String type, long id, int status) {
        if (id > 0 && type != null && this.listening) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", type);
                json.put("id", id);
                json.put("status", status);
                sendEvent("page_state_change", json);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void addProtectedNames(List<String> list) {
        super.addProtectedNames(list);
        list.add("pay");
        list.add("addEventListener");
        list.add("page_state_change");
        list.add("addChannel");
        list.add("openHotsoon");
    }

    @Override
    protected void onClose(JSONObject json) {
        super.onClose(json);
        ArticleBridgeHost host = finishLogin();
        if (json != null && host != null) {
            host.onPageData(json);
        }
    }

    @Override
    public void onAccountRefresh(boolean success, int errorCode) {
        boolean isLogin = this.accountManager.isLogin();
        if (isLogin == this.loggedIn) {
            return;
        }
        this.loggedIn = isLogin;
        String event = isLogin ? "login" : "logout";
        try {
            JSONObject json = new JSONObject();
            json.put("code", 1);
            sendEvent(event, json);
        } catch (Exception e) {
        }
    }

    /**
     * A linear scan of at most 31 entries, used to refuse a second request for an id that is still
     * pending.
     */
    boolean hasPendingAction(long id) {
        Iterator it = this.pendingActions.iterator();
        while (it.hasNext()) {
            if (((Long) ((Pair) it.next()).first).longValue() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the discover and PGC activities and for any context that implements
     * MessageListener.
     */
    protected boolean isBrowserActivity(Context context) {
        return ((context instanceof BaseDiscoverActivity) || (context instanceof PgcActivity) || (context instanceof MessageListener)) ? true : false;
    }

    @Override
    protected boolean dispatchJsCall(JsCall jsCall, JSONObject result) throws Exception {
        boolean handled = false;
        // Read once for the addEventListener branch; the orientation branch reads the reference
        // again.
        Context context = this.mContextRef != null ? this.mContextRef.get() : null;
        if ("pay".equals(jsCall.func)) {
            handlePay(jsCall.params, jsCall.callbackId);
        } else if ("media_like".equals(jsCall.func)) {
            // media_like and media_unlike only broadcast a pgc_action; no subscription request is
            // made.
            sendPgcAction(true, jsCall.params);
        } else if ("media_unlike".equals(jsCall.func)) {
            sendPgcAction(false, jsCall.params);
        } else if ("do_media_like".equals(jsCall.func)) {
            // do_media_like and do_media_unlike start a real subscription request through
            // handlePgcSubscribe.
            handled = handlePgcSubscribe(true, jsCall.params, result, jsCall.callbackId);
        } else if ("do_media_unlike".equals(jsCall.func)) {
            handled = handlePgcSubscribe(false, jsCall.params, result, jsCall.callbackId);
        } else if ("is_visible".equals(jsCall.func)) {
            Fragment fragment = this.mFragmentRef != null ? this.mFragmentRef.get() : null;
            if (LifecycleUtils.isFragmentActive(fragment)) {
                Activity activity = getActivity();
                // Visible unless the fragment is a category page inside a main-page activity that
                // isn't showing it; any other active fragment counts as visible, e.g. an active
                // fragment that is not a CategoryPage answers code 1.
                int visible = ((!(fragment instanceof CategoryPage) || !(activity instanceof MainPageCallback)) || ((MainPageCallback) activity).isCurrentPage((CategoryPage) fragment)) ? 1 : 0;
                result.put("code", visible);
            } else {
                result.put("code", 0);
            }
            handled = true;
        } else if ("is_login".equals(jsCall.func)) {
            // Answers from the cached state, which is updated in onAccountRefresh.
            result.put("code", this.loggedIn ? 1 : 0);
            handled = true;
        } else if ("sharePanel".equals(jsCall.func)) {
            long id;
            String type;
            if (jsCall.params != null) {
                id = parseLongField(jsCall.params, "id");
                type = jsCall.params.optString("type");
            } else {
                id = 0;
                type = "";
            }
            // A missing or non-positive id answers 0; otherwise the answer is 1 even when neither
            // a PgcActivity nor a host exists to share with.
            if (id <= 0) {
                result.put("code", 0);
            } else {
                Activity activity = getActivity();
                if (activity instanceof PgcActivity) {
                    ((PgcActivity) activity).showShareDialog(id);
                } else if (finishLogin() != null) {
                    finishLogin().shareWithType(id, type);
                }
                result.put("code", 1);
            }
            handled = true;
        } else if ("slideableWidget".equals(jsCall.func)) {
            if (finishLogin() != null) {
                finishLogin().hideWidget();
            }
        } else if ("share_pgc".equals(jsCall.func)) {
            long id = 0;
            if (jsCall.params != null) {
                id = parseLongField(jsCall.params, "id");
            }
            if (id <= 0) {
                result.put("code", 0);
            } else {
                Activity activity = getActivity();
                if (activity instanceof PgcActivity) {
                    ((PgcActivity) activity).showShareDialog(id);
                } else if (finishLogin() != null) {
                    finishLogin().sharePgc(id);
                }
                result.put("code", 1);
            }
            handled = true;
        } else if ("shareInfo".equals(jsCall.func)) {
            if (jsCall.params != null) {
                BaseShareContent baseShareContent = new BaseShareContent();
                String title = jsCall.params.optString("title");
                String desc = jsCall.params.optString("desc");
                String image = jsCall.params.optString("image");
                baseShareContent.setTitle(StringUtils.isEmpty(title) ? "【分享页面】" : "【" + title + "】");
                baseShareContent.setText(StringUtils.isEmpty(desc) ? jsCall.params.optString("url") : desc);
                baseShareContent.setTargetUrl(jsCall.params.optString("url"));
                baseShareContent.setMedia(new ShareImageBean(StringUtils.isEmpty(image) ? "http://images.example/thumb/96a001eaaa24388a0d6" : image));
                if (finishLogin() != null) {
                    finishLogin().shareContent(baseShareContent);
                }
            }
        } else if ("addEventListener".equals(jsCall.func)) {
            // Only the page_state_change name turns listening on and adds the relation listener,
            // once per bridge; any other name is still answered with code 1.
            if ("page_state_change".equals(jsCall.params != null ? jsCall.params.optString("name") : null) && !this.listening && context != null) {
                this.listening = true;
                RelationManager.getInstance(context).addListener(this);
            }
            result.put("code", 1);
            handled = true;
        } else if ("page_state_change".equals(jsCall.func)) {
            result.put("code", 1);
            if (jsCall.params != null) {
                String type = jsCall.params.optString("type");
                // Only these types are applied and rebroadcast; any other type still gets code 1
                // but has no effect.
                if ("pgc_action".equals(type) || "user_action".equals(type) || "forum_action".equals(type) || "concern_action".equals(type) || "wenda_rm".equals(type) || "wenda_digg".equals(type) || "block_action".equals(type) || "stock_action".equals(type) || "wenda_bury".equals(type) || "live_follow_action".equals(type)) {
                    dispatchAction(type, jsCall.params, true);
                }
            }
            handled = true;
        } else if ("panelDislike".equals(jsCall.func) || "panelClose".equals(jsCall.func)) {
            long id;
            String category;
            if (jsCall.params != null) {
                id = parseLongField(jsCall.params, "id");
                category = jsCall.params.optString("category");
                jsCall.params.optString("category_id");
            } else {
                category = null;
                id = 0;
            }
            if (id > 0 && !StringUtils.isEmpty(category)) {
                // Needs a positive id and a non-empty category; the last argument is true only for
                // panelDislike. category_id is read but not passed on.
                this.articleApp.postItemActionMessage(id, category, true, "panelDislike".equals(jsCall.func));
            }
        } else if ("panelRefresh".equals(jsCall.func)) {
            long id;
            String category;
            if (jsCall.params != null) {
                id = parseLongField(jsCall.params, "id");
                category = jsCall.params.optString("category");
                jsCall.params.optString("category_id");
            } else {
                category = null;
                id = 0;
            }
            if (id > 0 && !StringUtils.isEmpty(category)) {
                // Same checks as panelDislike and panelClose, with fixed flags false and true.
                this.articleApp.postItemActionMessage(id, category, false, true);
            }
        } else if ("panelHeight".equals(jsCall.func)) {
            openScheme(jsCall.params);
        } else if ("update_share".equals(jsCall.func)) {
            showShare(jsCall.params);
        } else if ("displayRefreshTip".equals(jsCall.func)) {
            openThirdApp(jsCall.params);
        } else if ("refreshdone".equals(jsCall.func) || "onLoaded".equals(jsCall.func)) {
            // accepted without any further handling
        } else if ("toast".equals(jsCall.func)) {
            showToast(jsCall.params);
        } else if ("gamePause".equals(jsCall.func)) {
            Activity activity = getActivity();
            JSONObject params = jsCall.params;
            if (params != null) {
                String url = params.optString("url");
                if (!(activity == null || StringUtils.isEmpty(url))) {
                    DownloadInfo downloadInfo = DownloadManager.getInstance().queryDownloadInfo(activity, url);
                    // Only downloads in status 1 or 2 are acted on; each gets a status click and
                    // the callback {status: 1}. Any other status, an unknown url or a missing
                    // activity sends no callback.
                    if (downloadInfo != null && (downloadInfo.status == 2 || downloadInfo.status == 1)) {
                        DownloadManager.getInstance().handleStatusClick(activity, downloadInfo.status, downloadInfo.id, null);
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", 1);
                            sendCallback(jsCall.callbackId, json);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else if ("gameContinue".equals(jsCall.func)) {
            Activity activity = getActivity();
            JSONObject params = jsCall.params;
            if (params != null) {
                String url = params.optString("url");
                if (!(activity == null || StringUtils.isEmpty(url))) {
                    DownloadInfo downloadInfo = DownloadManager.getInstance().queryDownloadInfo(activity, url);
                    // Status 4 gets a status click and the callback {status: 2}; status 1 or 2
                    // gets the same callback without a click; any other status sends nothing.
                    if (downloadInfo != null && downloadInfo.status == 4) {
                        DownloadManager.getInstance().handleStatusClick(activity, downloadInfo.status, downloadInfo.id, null);
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", 2);
                            sendCallback(jsCall.callbackId, json);
                        } catch (Exception e2) {
                        }
                    } else if (downloadInfo != null && (downloadInfo.status == 1 || downloadInfo.status == 2)) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", 2);
                            sendCallback(jsCall.callbackId, json);
                        } catch (Exception e3) {
                        }
                    }
                }
            }
        } else if ("requestChangeOrientation".equals(jsCall.func)) {
            if (jsCall.params != null) {
                int orientation = jsCall.params.optInt("orientation");
                // Only orientation 0 and 1 are accepted: 0 becomes setOrientation(1) and 1 becomes
                // setOrientation(2), and only inside a BrowserActivity.
                if (orientation == 0 || orientation == 1) {
                    if (this.mContextRef != null) {
                        context = this.mContextRef.get();
                    } else {
                        context = null;
                    }
                    if (!(context == null || !(context instanceof BrowserActivity))) {
                        if (orientation == 0) {
                            ((BrowserActivity) context).setOrientation(1);
                        } else if (orientation == 1) {
                            ((BrowserActivity) context).setOrientation(2);
                        }
                    }
                }
            }
        } else if ("openCommodity".equals(jsCall.func)) {
            closePage(jsCall.params);
        } else if ("adInfo".equals(jsCall.func)) {
            // Both values come from callMethod on the parent bridge and are put into the result as
            // returned.
            result.put("cid", callMethod("cid", new Object[0]));
            result.put("log_extra", callMethod("log_extra", new Object[0]));
            handled = true;
        } else if ("user_follow_action".equals(jsCall.func)) {
            handled = handleUserFollow(jsCall.params, result, jsCall.callbackId);
        } else if ("openHotsoon".equals(jsCall.func)) {
            // Always reported as handled, even when dispatchToJs opens nothing.
            dispatchToJs(jsCall.params);
            handled = true;
        } else {
            handled = super.dispatchJsCall(jsCall, result);
        }
        return handled;
    }

    @Override
    protected String getCustomAppName() {
        // The app name this bridge reports in place of the parent's default.
        return "NewsArticle";
    }

    @Override
    protected void addPublicNames(List<String> list) {
        super.addPublicNames(list);
        list.add("is_visible");
        list.add("is_login");
        list.add("gamePause");
        list.add("gameContinue");
    }

    @Override
    public boolean isTrustedHost(String url) {
        // Returns true for any url under the local article asset path, which is the same prefix
        // the follow and subscribe handlers require; every other url, and null, is decided by the
        // parent.
        return (url == null || !url.startsWith("file:///android_asset/article/")) ? super.isTrustedHost(url) : true;
    }

    @Override
    public void unregister() {
        // Parent cleanup runs first; each listener removal after it is guarded on its own, so one
        // missing registration doesn't stop the rest.
        super.unregister();
        try {
            SubscribeManager.getInstance().removeListener(this);
        } catch (Throwable th) {
        }
        Context context = this.mContextRef != null ? this.mContextRef.get() : null;
        // The relation listener is removed only when listening is set, the flag that guards adding
        // it.
        if (context != null && this.listening) {
            RelationManager.getInstance(context).removeListener(this);
        }
        if (this.accountManager != null) {
            this.accountManager.removeAccountListener(this);
        }
    }

    /**
     * Only stores the value.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * A page may report a local event (bytedance://log_event ...) by loading it as a resource.
     */
    public void onLoadResource(String url) {
        // Any url the WebView loads is checked for a local event report.
        tryReportLocalEvent(url);
    }

    /**
     * ... or by writing it to the console.
     */
    public void handleConsoleMessage(String message) {
        tryReportLocalEvent(message);
    }

    /**
     * The geolocation prompt is shown through the parent bridge's dialog, together with the origin
     * and callback.
     */
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        showGeolocationDialog(origin, callback);
    }

    public void onGeolocationPermissionsHidePrompt() {
        // Hiding the prompt calls the parent's dismissShareDialog.
        dismissShareDialog();
    }

    @Override
    protected void addLegacyNames(List<String> list) {
        // Adds pay to the parent's legacy names as well as to the protected list.
        super.addLegacyNames(list);
        list.add("pay");
    }

    /**
     * The bridge's activity is still there and not finishing.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    private boolean isAvailable() {
        // A cleared context reference counts as unavailable, and so does an activity that is
        // finishing.
        return mContextRef != null && mContextRef.get() != null && isActivityAlive();
    }
}
