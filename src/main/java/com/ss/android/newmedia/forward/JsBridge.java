package com.ss.android.newmedia.forward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.image.BitmapUtils;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.http.RequestContext;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.bytedance.article.common.network.utils.RetrofitUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.v2.AccountService;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.image.ImageCache;
import com.ss.android.image.loader.ImageViewerHost;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.AppConstants;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.app.SwipeController;
import com.ss.android.newmedia.model.ForwardInfo;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.DialogFactory;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge
  implements WeakHandler.IHandler
{
  private static final String TAG = JsBridge.class.getSimpleName();
  /**
   * Every constructed bridge is added here and stays until unregister is called;
   * notifyConfigLoaded walks this container to reach each live instance.
   */
  protected static WeakContainer<JsBridge> sInstances = new WeakContainer<>();
  /**
   * Hosts under the bytedance scheme that isLocalUri accepts; it is a concurrent map because
   * reportLocalEvent, a JavascriptInterface method, runs on the WebView's background thread rather
   * than the main thread.
   */
  protected static Map<String, Boolean> sLocalHosts = new ConcurrentHashMap<>();
  /**
   * Shared 8192-byte output buffer for parseImageList; it is locked on itself while filled and
   * read, and inflated data must be shorter than the buffer to be used.
   */
  static final byte[] ONE_BYTE = new byte[8192];
  protected WeakReference<WebView> mWebViewRef;
  protected WeakReference<Fragment> mFragmentRef;
  protected WeakReference<ThemedDialog> mShareDialogRef;
  /**
   * Third and last MethodHandler consulted by dispatchMethod, after the context and the fragment.
   */
  protected MethodHandler mMethodHandler;
  protected WeakReference<ImageViewerHost> mImageLoaderRef;
  /**
   * Created lazily by isWeixinInstalled or ensureWeixinReady and then reused for every Weixin
   * share.
   */
  IWXAPI wxApi;
  /**
   * Together with mPendingConfigCallbackId, records a "config" call that checkConfig could not
   * answer yet; onAuthResult answers it when the matching key arrives, and a new "config" call
   * clears both.
   */
  private String mPendingConfigKey;
  private String mPendingConfigCallbackId;
  /**
   * The support lists reported by fillAppInfo are filled once, on the first appInfo call, and
   * mSupportListInited stops a second fill.
   */
  private final JSONArray mSupportList = new JSONArray();
  private final JSONArray mLegacySupportList = new JSONArray();
  private boolean mSupportListInited = false;
  /**
   * Caches the name list of each known group ("public", "protected", "legacy") so getMethodList
   * builds each one only once.
   */
  private HashMap<String, List<String>> mMethodLists = new HashMap<>();
  /**
   * Progress listeners keyed by download id; clearDownloadListeners unregisters them and sets the
   * map to null, and registerDownloadListener recreates it.
   */
  protected Map<Long, DownloadProgressListener> downloadListeners = new HashMap<>();
  /**
   * Grants from the current page's config, set by checkConfig or onAuthResult; handleJsCall,
   * fillAppInfo and the download_app host read its callList and infoList.
   */
  private ForwardInfo mForwardInfo = null;
  /**
   * Time of the last accepted refresh_user_info request, used to ignore repeats within 3000 ms.
   */
  private long mLastRefreshUserTime = 0L;
  /**
   * The platform and callback id of a login started by doLogin; notifyLoginResult reads them once
   * and then clears both.
   */
  private String mLoginPlatform = null;
  private String mLoginCallbackId = null;
  /**
   * Each share that needs an image gets the next number; message 12 only shares when its
   * ShareParams still carries the current number, then bumps it so the later of the timeout and
   * the download does nothing.
   */
  private int mShareSeq = 0;
  /**
   * Makes ensureWeixinReady try API registration at most once per bridge, so a failed setup is not
   * retried on every share.
   */
  boolean wxInitAttempted = false;
  protected BaseAppData mApp;
  protected WeakReference<Context> mContextRef;
  protected Handler mHandler;
  protected DownloadStatusListener mDownloadListener;
  protected ForwardInfoManager mConfigManager;

  /**
   * Fills the set of bytedance hosts that reportLocalEvent accepts; URLs with any other host are
   * refused and never reach the handler.
   */
  static
  {
    sLocalHosts.put("log_event", Boolean.TRUE);
    sLocalHosts.put("download_app", Boolean.TRUE);
    sLocalHosts.put("disable_swipe", Boolean.TRUE);
    sLocalHosts.put("disable_overlay", Boolean.TRUE);
    sLocalHosts.put("view_image_list", Boolean.TRUE);
    sLocalHosts.put("refresh_user_info", Boolean.TRUE);
    sLocalHosts.put("close_current_page", Boolean.TRUE);
    sLocalHosts.put("private", Boolean.TRUE);
    sLocalHosts.put("dispatch_message", Boolean.TRUE);
    sLocalHosts.put("domReady", Boolean.TRUE);
  }

  /**
   * The handler runs on the main looper, so messages posted from the JavaScript thread or from
   * ShareThumbTask are handled on the UI thread. Without a context, mConfigManager stays null and
   * checkConfig always answers code 0. The bridge registers itself in sInstances, so unregister
   * should be called when the page goes away.
   */
  public JsBridge(BaseAppData app, Context context, DownloadStatusListener downloadListener)
  {
    this.mApp = app;
    this.mContextRef = new WeakReference<>(context);
    this.mHandler = new WeakHandler(Looper.getMainLooper(), this);
    this.mDownloadListener = downloadListener;
    if (context != null)
      this.mConfigManager = ForwardInfoManager.getInstance(context);
    sInstances.add(this);
  }

  // Reports the outcome of a pending JS login request back to the page.
  private void notifyLoginResult()
  {
    if (!StringUtils.isEmpty(this.mLoginCallbackId))
    {
      AccountManager2 accountManager = AccountManager2.getInstance();
      // With no platform, success means logged in or a bound "mobile" platform; with a platform,
      // success means that platform is bound. Example: mLoginPlatform "sina_weibo" and that
      // account bound gives code 1.
      int code = (StringUtils.isEmpty(this.mLoginPlatform)
          ? !accountManager.isLogin() && !accountManager.isPlatformBound("mobile")
          : !accountManager.isPlatformBound(this.mLoginPlatform)) ? 0 : 1;
      try
      {
        JSONObject result = new JSONObject();
        result.put("code", code);
        sendCallback(this.mLoginCallbackId, result);
      }
      catch (Exception e)
      {
      }
    }
    // The pending login state is cleared even when no callback was waiting, so a second call sends
    // nothing.
    this.mLoginCallbackId = null;
    this.mLoginPlatform = null;
  }

  /**
   * Only messages of type "call" are acted on; other types are dropped. "config" skips the
   * permission check entirely, "appInfo" is answered even when not allowed (with its own limits on
   * ids), a disallowed call gets code -1, and everything else goes to dispatchJsCall.
   */
  private void handleJsCall(JsCall call) throws Exception
  {
    boolean allowed = true;
    if ("call".equals(call.type))
    {
      JSONObject result = new JSONObject();
      if ("config".equals(call.func))
      {
        // A new config request drops any earlier pending one, so a late result for the old key no
        // longer reaches this page.
        this.mPendingConfigKey = null;
        this.mPendingConfigCallbackId = null;
        if ((!StringUtils.isEmpty(call.callbackId)) && (checkConfig(call.callbackId, call.params, result)))
          sendCallback(call.callbackId, result);
      }
      else
      {
        WebView webView = getWebView();
        String url = webView != null ? webView.getUrl() : null;
        ForwardInfo forwardInfo = this.mForwardInfo;
        boolean trusted = isTrustedHost(url);
        if (!trusted)
        {
          boolean permitted;
          // Example: strict auth off and a page sending JSSDK 1 may call "share" from the legacy
          // list; with JSSDK 2 and no config, only the public list is left, so "share" gets code
          // -1.
          if (!this.mApp.isStrictJsAuth() && call.jsSdkVersion < 2)
          {
            List<String> list = getMethodList("legacy");
            permitted = list != null && list.contains(call.func);
          }
          else
          {
            permitted = forwardInfo != null && forwardInfo.callList.contains(call.func);
          }
          if (!permitted)
          {
            List<String> list = getMethodList("public");
            if (list == null || !list.contains(call.func))
              allowed = false;
          }
        }
        if ("appInfo".equals(call.func))
        {
          if (!StringUtils.isEmpty(call.callbackId))
          {
            fillAppInfo(result, call.jsSdkVersion, forwardInfo, trusted);
            sendCallback(call.callbackId, result);
          }
        }
        else if (!allowed)
        {
          result.put("code", -1);
          sendCallback(call.callbackId, result);
        }
        else
        {
          // dispatchJsCall returns false for calls that answer later (login) or never (close,
          // unknown names), so no callback is sent for them here.
          boolean handled = dispatchJsCall(call, result);
          if ((!StringUtils.isEmpty(call.callbackId)) && (handled))
            sendCallback(call.callbackId, result);
        }
      }
    }
  }

  /**
   * Runs the share itself once any thumbnail work is done. Only an http(s) image URL is passed on
   * to QQ, Weixin gets the downloaded thumbData instead, and platforms other than the four listed
   * do nothing.
   */
  private void performShare(ShareParams shareParams)
  {
    String platform = shareParams.platform;
    String title = shareParams.title;
    String desc = shareParams.desc;
    String url = shareParams.url;
    String imageUrl = null;
    if (MediaUtils.isHttpUrl(shareParams.imageUrl))
      imageUrl = shareParams.imageUrl;
    byte[] thumbData = shareParams.thumbData;
    String localPath = shareParams.localPath;
    if ("weixin".equals(platform))
      shareToWeixin(false, title, desc, url, thumbData);
    else if ("weixin_moments".equals(platform))
      shareToWeixin(true, title, desc, url, thumbData);
    else if (("qzone_sns".equals(platform)) || ("qzone".equals(platform)))
      shareToQQ(true, title, desc, imageUrl, localPath, url);
    else if ("qq".equals(platform))
      shareToQQ(false, title, desc, imageUrl, localPath, url);
  }

  private void parseMsgQueue(String encoded)
  {
    try
    {
      // The queue is base64 without line wraps and decodes to a JSON array of message objects.
      String json = new String(Base64.decode(encoded, Base64.NO_WRAP));
      if (Logger.isDebug())
        Logger.info(TAG, json);
      JSONArray array = new JSONArray(json);
      int length = array.length();
      for (int index = 0; index < length; index++)
      {
        JSONObject item = array.getJSONObject(index);
        JsCall call = new JsCall();
        call.type = item.getString("__msg_type");
        call.callbackId = item.optString("__callback_id", null);
        call.func = item.optString("func");
        call.params = item.optJSONObject("params");
        // A missing JSSDK field reads as 0, which handleJsCall and fillAppInfo treat as the legacy
        // version.
        call.jsSdkVersion = item.optInt("JSSDK");
        // Each valid item becomes its own message 11, so calls run one by one on the main thread
        // in queue order; an exception stops the loop, but items already posted still run.
        if ((!StringUtils.isEmpty(call.type)) && (!StringUtils.isEmpty(call.func)))
        {
          Message message = this.mHandler.obtainMessage(11);
          message.obj = call;
          this.mHandler.sendMessage(message);
        }
      }
    }
    catch (Exception e)
    {
      if (Logger.isDebug())
        Logger.error(TAG, "failed to parse jsbridge msg queue " + encoded);
      else
        Logger.error(TAG, "failed to parse jsbridge msg queue");
    }
  }

  /**
   * Hands a loaded config to every live bridge; each one acts only if it is waiting for that key
   * and its page is still on that host.
   */
  static void notifyConfigLoaded(String key, ForwardInfo forwardInfo, String host)
  {
    if (Logger.isDebug())
      Logger.info(TAG, "onJsConfigLoaded " + key);
    for (JsBridge bridge : sInstances)
    {
      if (bridge != null)
        bridge.onAuthResult(key, forwardInfo, host);
    }
  }

  /**
   * Fills the appInfo reply. The version name from AppLog wins over the configured version, and a
   * subclass app name from getCustomAppName wins over the configured name. JSSDK 1 or lower gets
   * the legacy support list, later versions get public plus protected names. An isTrustedHost page
   * gets both ids; otherwise the config's infoList decides, and with no config neither id is sent.
   */
  private void fillAppInfo(JSONObject result, int jsSdkVersion, ForwardInfo forwardInfo, boolean trusted) throws Exception
  {
    boolean allowDeviceId = true;
    if (!this.mSupportListInited)
    {
      this.mSupportListInited = true;
      try
      {
        // A failure part way through leaves the lists partly filled, and they are not built again
        // because the flag is already set.
        for (String name : getMethodList("public"))
          this.mSupportList.put(name);
        for (String name : getMethodList("protected"))
          this.mSupportList.put(name);
        for (String name : getMethodList("legacy"))
          this.mLegacySupportList.put(name);
      }
      catch (Exception e)
      {
      }
    }
    AppContextProvider appContext = this.mApp.getAppConfig();
    String appName = getCustomAppName();
    result.put("appName", StringUtils.isEmpty(appName) ? appContext.getAppName() : appName);
    result.put("aid", appContext.getAid());
    String version = AppLog.getVersionName();
    result.put("appVersion", StringUtils.isEmpty(version) ? appContext.getVersion() : version);
    result.put("versionCode", appContext.getVersionCode());
    result.put("netType", NetworkUtils.getNetworkAccessType(appContext.getContext()));
    result.put("supportList", jsSdkVersion <= 1 ? this.mLegacySupportList : this.mSupportList);
    boolean allowUserId;
    if (trusted)
    {
      allowUserId = true;
    }
    else if (forwardInfo != null)
    {
      allowDeviceId = forwardInfo.infoList.contains("device_id");
      allowUserId = forwardInfo.infoList.contains("user_id");
    }
    else
    {
      allowUserId = false;
      allowDeviceId = false;
    }
    String deviceId = AppLog.getServerDeviceId();
    if (allowDeviceId && !StringUtils.isEmpty(deviceId))
      result.put("device_id", deviceId);
    AccountManager2 accountManager = AccountManager2.getInstance();
    if (accountManager.hasUserId() && allowUserId)
      result.put("user_id", accountManager.getUserId());
    // Only debug builds echo the granted lists back to the page.
    if (forwardInfo != null && Logger.isDebug())
    {
      JSONArray callArray = new JSONArray();
      for (String name : forwardInfo.callList)
        callArray.put(name);
      result.put("callList", callArray);
      JSONArray infoArray = new JSONArray();
      for (String name : forwardInfo.infoList)
        infoArray.put(name);
      result.put("infoList", infoArray);
    }
  }

  /**
   * QQ sharing needs an Activity context; a plain context makes this do nothing. The label passed
   * along is the app name plus a suffix from AccountUtils.
   */
  private void shareToQQ(boolean toQzone, String title, String desc, String imageUrl, String localPath, String url)
  {
    Context context = this.mContextRef != null ? this.mContextRef.get() : null;
    if (context != null)
    {
      Activity activity = context instanceof Activity ? (Activity) context : null;
      if (activity != null)
      {
        if (!AccountUtils.isQQInstalled(activity))
        {
          ToastUtils.showToast(activity, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_qq_not_installed);
        }
        else
        {
          String appName = activity.getString(AppConstants.string.app_name);
          String appLabel = appName + AccountUtils.getAppNameSuffix();
          if (toQzone)
            AccountUtils.shareToQzone(activity, url, title, desc, imageUrl, localPath, appName, appLabel);
          else
            AccountUtils.shareToQQ(activity, url, title, desc, imageUrl, localPath, appName, appLabel);
        }
      }
    }
  }

  /**
   * Sends a web page message to Weixin. Scene 1 is chosen for moments and 0 for a chat, thumbData
   * is attached only when ShareThumbTask produced it, and the current time serves as the
   * transaction id.
   */
  private void shareToWeixin(boolean toMoments, String title, String description, String webpageUrl, byte[] thumbData)
  {
    Context context = this.mContextRef != null ? this.mContextRef.get() : null;
    if (context != null)
    {
      if (!isWeixinInstalled())
      {
        ToastUtils.showToast(context, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_weixin_not_installed);
      }
      else if (!ensureWeixinReady())
      {
        ToastUtils.showToast(context, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_weixin_init_failed);
      }
      else
      {
        int scene = toMoments ? 1 : 0;
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpageObject;
        message.title = title;
        message.description = description;
        if (thumbData != null)
          message.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = scene;
        req.message = message;
        this.wxApi.sendReq(req);
      }
    }
  }

  // Returns true when the result can be sent right away; false when it waits for the config to load.
  private boolean checkConfig(String callbackId, JSONObject params, JSONObject result) throws Exception
  {
    String host = null;
    String clientId;
    // The client id is read from "client_id", or from "clientID" when that key is absent; a
    // missing id or config manager answers code 0 at once.
    if (params != null)
    {
      if (params.has("client_id"))
        clientId = params.optString("client_id");
      else
        clientId = params.optString("clientID");
    }
    else
    {
      clientId = null;
    }
    boolean ready;
    if (!StringUtils.isEmpty(clientId) && this.mConfigManager != null)
    {
      WebView webView = getWebView();
      String url = webView != null ? webView.getUrl() : null;
      if (!StringUtils.isEmpty(url) && webView != null)
      {
        try
        {
          // If the URL cannot be parsed the host stays null and the lookup below runs with a null
          // host.
          host = Uri.parse(url).getHost();
        }
        catch (Exception e)
        {
        }
        if (isTrustedHost(url))
        {
          result.put("code", 1);
          ready = true;
        }
        else if (!MediaUtils.isHttpUrl(url))
        {
          // A non-http page gets no answer at all and nothing is left pending, so its callback is
          // never called.
          ready = false;
        }
        else
        {
          ForwardInfo forwardInfo = this.mConfigManager.getInfo(host, clientId);
          // Offline with no cached config answers code 0 at once instead of waiting for a load
          // that cannot finish.
          if (forwardInfo == null && !NetworkUtils.isNetworkAvailable(getActivity()))
          {
            result.put("code", 0);
            ready = true;
          }
          else if (forwardInfo != null)
          {
            this.mForwardInfo = forwardInfo;
            result.put("code", 1);
            ready = true;
          }
          else
          {
            // Example: host "m.site" with client "abc" not cached and the network up leaves the
            // key from buildKey("m.site", "abc") pending until notifyConfigLoaded reports it.
            this.mPendingConfigKey = ForwardInfo.buildKey(host, clientId);
            this.mPendingConfigCallbackId = callbackId;
            ready = false;
          }
        }
      }
      else
      {
        result.put("code", 0);
        ready = true;
      }
    }
    else
    {
      result.put("code", 0);
      ready = true;
    }
    return ready;
  }

  /**
   * Puts -1 for unknown (no params, no context, no package name and no usable URL), 1 for
   * installed and 0 for missing; it always returns true so the callback goes out right away.
   */
  private boolean isAppInstalled(JSONObject params, JSONObject result) throws Exception
  {
    if (params == null)
    {
      result.put("installed", -1);
    }
    else
    {
      String packageName = params.optString("pkg_name");
      String openUrl = params.optString("open_url");
      Context context = this.mContextRef != null ? this.mContextRef.get() : null;
      int installed;
      if (context != null)
      {
        if (!StringUtils.isEmpty(packageName))
          installed = IntentUtils.isInstalledApp(context, packageName) ? 1 : 0;
        else
          installed = -1;
        // An app that is not found by package still counts as installed when something can handle
        // its open_url, for example a custom scheme URL with a registered handler.
        if (installed != 1 && !StringUtils.isEmpty(openUrl))
        {
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setData(Uri.parse(openUrl));
          installed = IntentUtils.isIntentResolvable(context, intent) ? 1 : 0;
        }
      }
      else
      {
        installed = -1;
      }
      result.put("installed", installed);
    }
    return true;
  }

  /**
   * The pending state is cleared before the page is checked, so if the page has since moved to
   * another host the answer is dropped rather than sent later. A null forwardInfo replies code 0
   * and also clears the page's grants.
   */
  private void onAuthResult(String key, ForwardInfo forwardInfo, String host)
  {
    String url = null;
    if (key != null && key.equals(this.mPendingConfigKey) && !StringUtils.isEmpty(this.mPendingConfigCallbackId))
    {
      String callbackId = this.mPendingConfigCallbackId;
      this.mPendingConfigKey = null;
      this.mPendingConfigCallbackId = null;
      WebView webView = getWebView();
      if (webView != null)
        url = webView.getUrl();
      if (!StringUtils.isEmpty(url) && MediaUtils.isHttpUrl(url))
      {
        try
        {
          String urlHost = Uri.parse(url).getHost();
          if (urlHost != null && urlHost.equals(host))
          {
            JSONObject result = new JSONObject();
            result.put("code", forwardInfo != null ? 1 : 0);
            this.mForwardInfo = forwardInfo;
            sendCallback(callbackId, result);
          }
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  private void dispatchToJs(JSONObject message)
  {
    if (message != null)
    {
      WebView webView = getWebView();
      if (webView != null)
      {
        // The message is written into the script as a JSON literal and passed to the page-side
        // handler that dispatches callbacks and events.
        String script = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + message.toString() + ")";
        LoadUrlUtils.loadUrl(webView, script);
        if (Logger.isDebug())
          Logger.debug(TAG, "js_msg " + script);
      }
    }
  }

  /**
   * The viewer is the registered image loader or else the Activity itself; with neither, or an
   * inactive Activity, the call reports failure. "images" holds plain URLs of which only http(s)
   * ones are kept; only if none are usable is "image_list" read as ImageInfo objects. Null params
   * throw, which is caught and reported as false.
   */
  private boolean openGallery(JSONObject params, JSONObject result) throws Exception
  {
    try
    {
      JSONArray imageList = null;
      Activity activity = getActivity();
      if (!LifecycleUtils.isContextActive(activity))
        return false;
      ImageViewerHost viewer = this.mImageLoaderRef != null ? this.mImageLoaderRef.get() : null;
      if (viewer == null && activity instanceof ImageViewerHost)
        viewer = (ImageViewerHost) activity;
      if (viewer == null)
        return false;
      int index = params.optInt("index", 0);
      List<ImageInfo> list = new ArrayList<>();
      JSONArray images = params.optJSONArray("images");
      if (images != null && images.length() > 0)
      {
        int length = images.length();
        for (int i = 0; i < length; i++)
        {
          String url = images.getString(i);
          if (MediaUtils.isHttpUrl(url))
            list.add(new ImageInfo(url, null));
        }
      }
      if (list.isEmpty())
        imageList = params.optJSONArray("image_list");
      if (imageList != null && imageList.length() > 0)
      {
        int length = imageList.length();
        for (int i = 0; i < length; i++)
        {
          ImageInfo info = ImageInfo.fromJson(imageList.getJSONObject(i), false);
          if (info != null)
            list.add(info);
        }
      }
      // An out-of-range start index falls back to the first image: three images with index 5 open
      // at 0.
      if (index < 0 || index >= list.size())
        index = 0;
      if (!list.isEmpty())
      {
        viewer.showImageList(list, index);
        return true;
      }
    }
    catch (Exception e)
    {
      if (Logger.isDebug())
        Logger.info(TAG, "call gallery fail: " + e);
    }
    return false;
  }

  /**
   * Short platform names are mapped to account names ("weibo" to "sina_weibo", "qq" to
   * "qzone_sns"). An empty platform opens the general login screen with the page's title type and
   * source, any other value opens AuthorizeActivity. The callback is kept for notifyLoginResult;
   * with no Activity nothing starts and no callback is stored.
   */
  private void doLogin(String callbackId, JSONObject params)
  {
    if (params == null)
      params = new JSONObject();
    Activity activity = getActivity();
    if (activity != null)
    {
      String platform = params.optString("platform");
      if (!StringUtils.isEmpty(platform))
      {
        if ("weibo".equals(platform))
          platform = "sina_weibo";
        else if ("qq".equals(platform))
          platform = "qzone_sns";
      }
      if (StringUtils.isEmpty(platform))
      {
        AccountService accountService = SingletonRegistry.get(AccountService.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_title_type", params.optString("title_type"));
        bundle.putString("extra_source", params.optString("login_source"));
        accountService.startLoginActivityWithArgs(activity, bundle);
      }
      else
      {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("platform", platform);
        activity.startActivity(intent);
      }
      if (!StringUtils.isEmpty(callbackId))
      {
        this.mLoginCallbackId = callbackId;
        this.mLoginPlatform = platform;
      }
    }
  }

  /**
   * Calls the onClose hook first, then finishes the Activity only if it is still active and
   * shouldFinishOnClose accepts it.
   */
  private void closePage(JSONObject params)
  {
    onClose(params);
    Context context = this.mContextRef != null ? this.mContextRef.get() : null;
    if (context != null && context instanceof Activity && LifecycleUtils.isContextActive(context) && shouldFinishOnClose(context))
      ((Activity) context).finish();
  }

  /**
   * platform and title are read with getString, so a missing one throws; the error goes up to
   * handleMsg, which answers code 0.
   */
  private void shareFromJs(JSONObject params) throws Exception
  {
    ShareParams shareParams = new ShareParams();
    shareParams.fromJson(params);
    if (!StringUtils.isEmpty(shareParams.platform) && !StringUtils.isEmpty(shareParams.url))
      doShare(shareParams.platform, shareParams);
  }

  private void openScheme(JSONObject params)
  {
    try
    {
      Context context = this.mContextRef != null ? this.mContextRef.get() : null;
      Activity activity = context instanceof Activity ? (Activity) context : null;
      if (activity != null && LifecycleUtils.isContextActive(activity))
      {
        String type = params.optString("type");
        // Only a bare host is accepted; anything carrying its own scheme is rejected.
        if (!StringUtils.isEmpty(type) && type.indexOf(':') < 0)
        {
          UrlBuilder urlBuilder = new UrlBuilder("sslocal://" + type);
          JSONObject args = params.optJSONObject("args");
          if (args != null && args.length() > 0)
          {
            Iterator<String> keys = args.keys();
            while (keys.hasNext())
            {
              String key = keys.next();
              Object value = args.get(key);
              if (value instanceof Integer)
              {
                urlBuilder.addParam(key, ((Integer) value).intValue());
                continue;
              }
              if (value instanceof Long)
              {
                urlBuilder.addParam(key, ((Long) value).longValue());
                continue;
              }
              if (value instanceof Double)
              {
                urlBuilder.addParam(key, ((Double) value).doubleValue());
                continue;
              }
              if (value instanceof String)
                urlBuilder.addParam(key, (String) value);
            }
          }
          String url = urlBuilder.build();
          if (Logger.isDebug())
            Logger.debug(TAG, "js open: " + url);
          AppUtil.openUrl(activity, url);
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * An explicit class is tried first and dropped if nothing resolves it. If the target is this app
   * itself and no explicit component worked, it reports success without starting anything;
   * otherwise the package's launch intent is used, and a failed start reports false.
   */
  private boolean openThirdApp(JSONObject params) throws Exception
  {
    String packageName = params != null ? params.optString("pkg_name") : null;
    String className = params != null ? params.optString("pkg_class") : null;
    Context context = getActivity();
    boolean opened;
    if (context != null && !StringUtils.isEmpty(packageName))
    {
      boolean isSelf = packageName.equals(context.getPackageName());
      Intent intent;
      if (!StringUtils.isEmpty(className))
      {
        intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!IntentUtils.isIntentResolvable(context, intent))
          intent = null;
      }
      else
      {
        intent = null;
      }
      if (intent == null && isSelf)
      {
        opened = true;
      }
      else
      {
        if (intent == null)
          intent = IntentUtils.getLaunchIntent(context, packageName);
        if (intent != null)
        {
          try
          {
            context.startActivity(intent);
            return true;
          }
          catch (Exception e)
          {
          }
        }
        opened = false;
      }
    }
    else
    {
      opened = false;
    }
    return opened;
  }

  // Decodes the deflated, base64 encoded image list in the "data" parameter; returns the start index.
  protected int parseImageList(Uri uri, List<ImageInfo> list)
  {
    int index = 0;
    if (list != null)
    {
      try
      {
        String data = uri.getQueryParameter("data");
        if (!StringUtils.isEmpty(data))
        {
          // The data is URL-safe base64 of deflated JSON; a single inflate call is made, so output
          // that fills the whole buffer, or nothing at all, returns index 0 with an empty list.
          byte[] bytes = Base64.decode(data, Base64.URL_SAFE);
          Inflater inflater = new Inflater();
          inflater.setInput(bytes);
          String json;
          synchronized (ONE_BYTE)
          {
            int inflated;
            try
            {
              inflated = inflater.inflate(ONE_BYTE);
            }
            finally
            {
              inflater.end();
            }
            if (inflated <= 0 || inflated >= ONE_BYTE.length)
              return index;
            json = new String(ONE_BYTE, 0, inflated, "UTF-8");
          }
          JSONArray array = new JSONArray(json);
          int length = array.length();
          for (int i = 0; i < length; i++)
            list.add(ImageInfo.fromJson(array.getJSONObject(i), false));
          // The start index is only read after the list was decoded; a bad number throws, which
          // leaves the parsed images in the list and returns 0.
          String indexParam = uri.getQueryParameter("index");
          if (!StringUtils.isEmpty(indexParam))
            index = Integer.parseInt(indexParam);
        }
      }
      catch (Exception e)
      {
        Logger.error(TAG, "view_image_list exception: " + e);
      }
    }
    return index;
  }

  /**
   * Each handler in dispatchMethod fills the same map, so the value returned for the name is the
   * one the last writing handler left.
   */
  protected Object callMethod(String name, Object... args)
  {
    HashMap<String, Object> results = new HashMap<>();
    dispatchMethod(name, args, results);
    return results.get(name);
  }

  /**
   * Runs on the main thread through message 10, one branch per host accepted by isLocalUri; any
   * exception in a branch is logged and the URI is dropped.
   */
  public void handleUri(Uri uri)
  {
    try
    {
      long extValue = 0L;
      JSONObject extra = null;
      String host = uri.getHost();
      if ("log_event".equals(host))
      {
        String category = uri.getQueryParameter("category");
        String tag = uri.getQueryParameter("tag");
        String label = uri.getQueryParameter("label");
        long value = 0L;
        try
        {
          // A missing or non-numeric value, or ext_value below, falls back to 0; an extra that is
          // not valid JSON is ignored.
          value = Long.parseLong(uri.getQueryParameter("value"));
        }
        catch (Exception e)
        {
        }
        try
        {
          extValue = Long.parseLong(uri.getQueryParameter("ext_value"));
        }
        catch (Exception e)
        {
        }
        String extraParam = uri.getQueryParameter("extra");
        if (!StringUtils.isEmpty(extraParam))
        {
          try
          {
            extra = new JSONObject(extraParam);
          }
          catch (Exception e)
          {
          }
        }
        AdEventLogger.logAdEvent(this.mContextRef.get(), category, tag, label, value, extValue, extra, 4);
      }
      else if ("download_app".equals(host))
      {
        // As for the protected calls: a trusted page, or one whose config grants it.
        WebView webView = getWebView();
        String pageUrl = webView != null ? webView.getUrl() : null;
        if (!isTrustedHost(pageUrl) && (this.mForwardInfo == null || !this.mForwardInfo.callList.contains(host)))
          return;
        String appName = uri.getQueryParameter("app_name");
        String downloadUrl = uri.getQueryParameter("download_url");
        JSONObject eventParams = new JSONObject();
        JSONObject extJson = new JSONObject();
        try
        {
          extJson.put("url", downloadUrl);
          if (this.mWebViewRef != null && this.mWebViewRef.get() != null)
            extJson.put("referer_url", this.mWebViewRef.get().getUrl());
          eventParams.put("label", "jsbridge");
          eventParams.put("ext_json", extJson);
        }
        catch (Exception e)
        {
        }
        // On Android M and later the download waits for storage permission through
        // PermissionAction, and a context that is not an Activity then starts nothing; older
        // versions start the download at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
          if (this.mContextRef.get() instanceof Activity)
          {
            PermissionManager.getInstance().requestPermissions((Activity) this.mContextRef.get(),
                new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" },
                new PermissionAction(this, downloadUrl, appName, eventParams));
          }
        }
        else
        {
          AppUtil.startDownloadSimple(downloadUrl, appName, this.mContextRef.get(), true, eventParams);
        }
      }
      else if ("disable_swipe".equals(host))
      {
        Context context = this.mContextRef != null ? this.mContextRef.get() : null;
        if (context instanceof SwipeController)
          ((SwipeController) context).disableSwipe();
      }
      else if ("view_image_list".equals(host))
      {
        try
        {
          ImageViewerHost viewer = this.mImageLoaderRef != null ? this.mImageLoaderRef.get() : null;
          if (viewer == null)
          {
            Context context = this.mContextRef != null ? this.mContextRef.get() : null;
            if (context instanceof ImageViewerHost)
              viewer = (ImageViewerHost) context;
          }
          if (viewer != null)
          {
            List<ImageInfo> list = new ArrayList<>();
            int index = parseImageList(uri, list);
            if (!list.isEmpty())
              viewer.showImageList(list, index);
          }
        }
        catch (Exception e)
        {
        }
      }
      else if ("refresh_user_info".equals(host))
      {
        long now = System.currentTimeMillis();
        long elapsed = now - this.mLastRefreshUserTime;
        // Refreshes are spaced more than 3000 ms apart: requests at 10000 and 12000 ms refresh
        // only once, since 2000 ms have passed. The first request always passes because the stored
        // time starts at 0.
        if (this.mContextRef != null && this.mContextRef.get() != null && elapsed > 3000L)
        {
          this.mLastRefreshUserTime = now;
          AccountManager2.getInstance().refreshUserInfo(this.mContextRef.get());
        }
      }
      else if ("close_current_page".equals(host))
      {
        closePage((JSONObject) null);
      }
      else if ("private".equals(host) || "dispatch_message".equals(host))
      {
        // Both hosts go through handleBridgeUrl with the full URL, which picks the queue fetch or
        // the queue result.
        handleBridgeUrl(uri.toString());
      }
    }
    catch (Exception e)
    {
      Logger.error(TAG, "handleUri exception: " + e);
    }
  }

  /**
   * Kept weakly so the bridge does not hold the fragment alive; dispatchMethod asks it for results
   * if it implements MethodHandler.
   */
  public void setFragment(Fragment fragment)
  {
    if (fragment != null)
      this.mFragmentRef = new WeakReference<>(fragment);
    else
      this.mFragmentRef = null;
  }

  /**
   * Kept weakly; once the WebView is collected, every call that reaches the page does nothing.
   */
  public void setWebView(WebView webView)
  {
    this.mWebViewRef = new WeakReference<>(webView);
  }

  public void setImageLoader(ImageViewerHost viewer)
  {
    this.mImageLoaderRef = null;
    if (viewer != null)
      this.mImageLoaderRef = new WeakReference<>(viewer);
  }

  public void setMethodHandler(MethodHandler methodHandler)
  {
    this.mMethodHandler = methodHandler;
  }

  /**
   * Needs an Activity, an id and extra data; the extra is later split on "##" with the game id
   * first. The map is recreated here if clearDownloadListeners had set it to null.
   */
  public void registerDownloadListener(Long downloadId, String extra)
  {
    if (this.downloadListeners == null)
      this.downloadListeners = new HashMap<>();
    if (getActivity() != null && downloadId != null && !StringUtils.isEmpty(extra))
    {
      DownloadProgressListener listener = new DownloadProgressListener();
      DownloadManager.getInstance().registerDownloadListener(getActivity(), downloadId, listener, extra, 4, null);
      this.downloadListeners.put(downloadId, listener);
    }
  }

  public void notifyGameProgress(String gameId, int progress)
  {
    WebView webView = getWebView();
    if ((webView != null) && (!StringUtils.isEmpty(gameId)))
      webView.loadUrl("javascript:onGameProgress(" + toJsString(gameId) + ",'" + progress + "')");
  }

  private static String toJsString(String value)
  {
    return JSONObject.quote(value).replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
  }

  /**
   * Asks the user about location access for one origin. Any dialog held in mShareDialogRef is
   * dismissed first and the new one takes its place, and the dialog cannot be cancelled, so the
   * callback is only answered through one of its two buttons.
   */
  public void showGeolocationDialog(String origin, GeolocationPermissions.Callback callback)
  {
    if ((!StringUtils.isEmpty(origin)) && (callback != null))
    {
      Activity activity = getActivity();
      if (activity != null)
      {
        ThemedDialog oldDialog = this.mShareDialogRef != null ? this.mShareDialogRef.get() : null;
        if ((oldDialog != null) && (oldDialog.isShowing()))
          oldDialog.dismiss();
        ThemedDialog.Builder builder = DialogFactory.createBuilder(activity);
        builder.setTitle(AppConstants.string.geolocation_title);
        builder.setMessage(activity.getString(AppConstants.string.geolocation_message, origin));
        GeolocationClickListener clickListener = new GeolocationClickListener(this, callback, origin);
        builder.setNegativeButton(AppConstants.string.geolocation_deny, clickListener);
        builder.setPositiveButton(AppConstants.string.geolocation_allow, clickListener);
        builder.setCancelable(false);
        ThemedDialog dialog = builder.show();
        this.mShareDialogRef = new WeakReference<>(dialog);
      }
    }
  }

  /**
   * The page matches the reply to its request by __callback_id; __params is left out when params
   * is null.
   */
  public void sendCallback(String callbackId, JSONObject params)
  {
    try
    {
      JSONObject message = new JSONObject();
      message.put("__msg_type", "callback");
      message.put("__callback_id", callbackId);
      if (params != null)
        message.put("__params", params);
      dispatchToJs(message);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * The context, then the fragment, then mMethodHandler are asked in that order, each only if it
   * implements MethodHandler; an empty name or null map does nothing.
   */
  protected void dispatchMethod(String name, Object[] args, HashMap<String, Object> results)
  {
    if ((results != null) && (name != null) && (name.length() != 0))
    {
      Context context = this.mContextRef != null ? this.mContextRef.get() : null;
      if (context instanceof MethodHandler)
        ((MethodHandler) context).fillResults(name, args, results);
      Fragment fragment = this.mFragmentRef != null ? this.mFragmentRef.get() : null;
      if (fragment instanceof MethodHandler)
        ((MethodHandler) fragment).fillResults(name, args, results);
      if (this.mMethodHandler != null)
        this.mMethodHandler.fillResults(name, args, results);
    }
  }

  /**
   * These names are listed in the supportList of appInfo but are not in the public list, so only
   * isTrustedHost pages or pages whose config grants them can call them; subclasses can add more.
   */
  protected void addProtectedNames(List<String> list)
  {
    list.add("isAppInstalled");
    list.add("share");
    list.add("open");
    list.add("openThirdApp");
    list.add("copyToClipboard");
  }

  /**
   * Hook run by closePage before the Activity may finish; it does nothing here.
   */
  protected void onClose(JSONObject params)
  {
  }

  /**
   * Only a BrowserActivity is finished by a page's close request unless a subclass decides
   * otherwise.
   */
  protected boolean shouldFinishOnClose(Context context)
  {
    return context instanceof BrowserActivity;
  }

  /**
   * Runs an allowed call and fills the reply; it returns true when handleJsCall should send the
   * callback now. Subclasses can handle more names and fall back to this one.
   */
  protected boolean dispatchJsCall(JsCall call, JSONObject result) throws Exception
  {
    boolean handled = true;
    String func = call.func;
    JSONObject params = call.params;
    if ("isAppInstalled".equals(func))
    {
      handled = isAppInstalled(params, result);
    }
    else if ("close".equals(func))
    {
      closePage(params);
      handled = false;
    }
    else if ("open".equals(func))
    {
      // code 1 is reported even if openScheme swallowed an error or the Activity was inactive.
      openScheme(call.params);
      result.put("code", 1);
    }
    else if ("gallery".equals(func))
    {
      if (openGallery(params, result))
        result.put("code", 1);
      else
        result.put("code", 0);
    }
    else if ("share".equals(func))
    {
      // code 1 is put before shareFromJs runs; if that throws, handleMsg replaces the reply with
      // code 0.
      if (LifecycleUtils.isContextActive(getActivity()))
      {
        result.put("code", 1);
        shareFromJs(params);
      }
      else
      {
        result.put("code", 0);
      }
    }
    else if ("login".equals(func))
    {
      doLogin(call.callbackId, params);
      handled = false;
    }
    else if ("copyToClipboard".equals(func))
    {
      String content = params != null ? params.optString("content") : null;
      Activity activity = getActivity();
      int code;
      if (activity != null && !StringUtils.isEmpty(content))
      {
        ClipboardCompat.setText(activity, "", content);
        code = 1;
      }
      else
      {
        code = 0;
      }
      result.put("code", code);
    }
    else if ("openThirdApp".equals(func))
    {
      if (openThirdApp(params))
        result.put("code", 1);
      else
        result.put("code", 0);
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  /**
   * Returns false only for no context or an unknown platform; a missing app or a failed Weixin
   * setup still counts as handled after its toast. Without an image the share runs at once; with
   * one, a progress dialog is shown, message 12 is scheduled for 3500 ms later and ShareThumbTask
   * posts message 12 when done, and whichever comes first shares.
   */
  protected boolean doShare(String platform, ShareParams shareParams)
  {
    Context context = this.mContextRef != null ? this.mContextRef.get() : null;
    boolean handled;
    if (context == null)
    {
      handled = false;
    }
    else
    {
      if (!"weixin".equals(platform) && !"weixin_moments".equals(platform))
      {
        if (!"qzone_sns".equals(platform) && !"qzone".equals(platform) && !"qq".equals(platform))
          return false;
        if (!AccountUtils.isQQInstalled(context))
        {
          ToastUtils.showToast(context, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_qq_not_installed);
          return true;
        }
      }
      else
      {
        if (!isWeixinInstalled())
        {
          ToastUtils.showToast(context, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_weixin_not_installed);
          return true;
        }
        if (!ensureWeixinReady())
        {
          ToastUtils.showToast(context, AppConstants.drawable.ic_toast_fail, AppConstants.string.toast_weixin_init_failed);
          return true;
        }
      }
      if (StringUtils.isEmpty(shareParams.imageUrl))
      {
        performShare(shareParams);
        handled = true;
      }
      else
      {
        // The image is fetched first; the delayed message shares anyway if that takes too long.
        this.mShareSeq++;
        shareParams.seq = this.mShareSeq;
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(AppConstants.string.share_loading));
        progressDialog.setCancelable(true);
        progressDialog.show();
        shareParams.dialogRef = new WeakReference<>(progressDialog);
        Message message = this.mHandler.obtainMessage(12, shareParams);
        this.mHandler.sendMessageDelayed(message, 3500L);
        // The task gets the application context so it does not hold the Activity while it
        // downloads.
        Context appContext = context.getApplicationContext();
        new ShareThumbTask(appContext, this.mHandler, shareParams).execute(new Void[0]);
        handled = true;
      }
    }
    return handled;
  }

  /**
   * Hook for subclasses; a non-empty value replaces the app name in appInfo.
   */
  protected String getCustomAppName()
  {
    return null;
  }

  /**
   * Pushes an unsolicited event to the page; an empty event id sends nothing.
   */
  public void sendEvent(String eventId, JSONObject params)
  {
    try
    {
      if (!StringUtils.isEmpty(eventId))
      {
        JSONObject message = new JSONObject();
        message.put("__msg_type", "event");
        message.put("__event_id", eventId);
        if (params != null)
          message.put("__params", params);
        dispatchToJs(message);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Methods every page may call, with or without a config; subclasses may add more.
   */
  protected void addPublicNames(List<String> list)
  {
    list.add("config");
    list.add("appInfo");
    list.add("login");
    list.add("close");
    list.add("shareInfo");
    list.add("gallery");
    list.add("toggleGalleryBars");
    list.add("slideShow");
    list.add("relatedShow");
    list.add("adImageShow");
    list.add("adImageClick");
    list.add("adImageLoadFinish");
    list.add("toast");
    list.add("slideDownload");
    list.add("requestChangeOrientation");
    list.add("openCommodity");
    list.add("adInfo");
  }

  /**
   * True only for the "bytedance" scheme with a host in sLocalHosts; any parse error counts as not
   * local.
   */
  public boolean isLocalUri(Uri uri)
  {
    boolean local = false;
    if (uri != null)
    {
      try
      {
        if ("bytedance".equals(uri.getScheme()))
        {
          String host = uri.getHost();
          if (sLocalHosts.containsKey(host))
            local = true;
        }
      }
      catch (Exception e)
      {
      }
    }
    return local;
  }

  // Pages on these domains may call every bridge method without a config.
  public boolean isTrustedHost(String url)
  {
    boolean trusted = false;
    if (MediaUtils.isHttpUrl(url))
    {
      try
      {
        String host = Uri.parse(url).getHost();
        if (host != null)
        {
          // A host matches a listed domain exactly or as a subdomain through the leading dot, so
          // "m.alpha.example" matches but "xalpha.example" does not.
          if (!host.equals("alpha.example") && !host.endsWith(".alpha.example") && !host.equals("beta.example")
              && !host.endsWith(".beta.example") && !host.equals("gamma.example")
              && !host.endsWith(".gamma.example") && !host.equals("delta.example")
              && !host.endsWith(".delta.example") && !host.equals("epsilon.example")
              && !host.endsWith(".epsilon.example") && !host.equals("zeta.example")
              && !host.endsWith(".zeta.example"))
            return trusted;
          trusted = true;
        }
      }
      catch (Exception e)
      {
      }
    }
    return trusted;
  }

  /**
   * Removes this bridge from sInstances so notifyConfigLoaded stops reaching it.
   */
  public void unregister()
  {
    sInstances.remove(this);
  }

  /**
   * Names allowed to pages using JSSDK below 2 when strict auth is off, and the supportList
   * reported to such pages.
   */
  protected void addLegacyNames(List<String> list)
  {
    list.add("isAppInstalled");
    list.add("appInfo");
    list.add("login");
    list.add("share");
    list.add("open");
    list.add("close");
    list.add("gallery");
  }

  /**
   * Needs an Activity to unregister; without one the listeners are left as they are. Afterwards
   * the map is null until registerDownloadListener recreates it.
   */
  public void clearDownloadListeners()
  {
    if ((this.downloadListeners != null) && (getActivity() != null) && (this.downloadListeners.size() > 0))
    {
      for (Map.Entry<Long, DownloadProgressListener> entry : this.downloadListeners.entrySet())
      {
        if (entry != null)
          DownloadManager.getInstance().unregisterDownloadListener(getActivity(), entry.getKey(), entry.getValue());
      }
      this.downloadListeners.clear();
      this.downloadListeners = null;
    }
  }

  /**
   * Unknown groups get a new empty list that is not cached, so lookups in them always fail.
   */
  protected List<String> getMethodList(String group)
  {
    List<String> list = this.mMethodLists.get(group);
    if (list == null)
    {
      list = new ArrayList<>();
      boolean known = true;
      if ("public".equals(group))
        addPublicNames(list);
      else if ("protected".equals(group))
        addProtectedNames(list);
      else if ("legacy".equals(group))
        addLegacyNames(list);
      else
        known = false;
      if (known)
        this.mMethodLists.put(group, list);
    }
    return list;
  }

  /**
   * Sends the result of a pending page login, if any, and then forgets it.
   */
  public void resetLoginState()
  {
    notifyLoginResult();
  }

  public void onPageStart()
  {
  }

  /**
   * Unlike the start and progress notices this one does not skip an empty game id.
   */
  public void notifyGameComplete(String gameId)
  {
    WebView webView = getWebView();
    if (webView != null)
      webView.loadUrl("javascript:onGameComplete(" + toJsString(gameId) + ")");
  }

  /**
   * The same slot holds the geolocation dialog, so this dismisses that dialog too.
   */
  public void dismissShareDialog()
  {
    ThemedDialog dialog = this.mShareDialogRef != null ? this.mShareDialogRef.get() : null;
    if ((dialog != null) && (dialog.isShowing()))
      dialog.dismiss();
  }

  public void notifyGameStart(String gameId)
  {
    WebView webView = getWebView();
    if ((webView != null) && (!StringUtils.isEmpty(gameId)))
      webView.loadUrl("javascript:onGameStart(" + toJsString(gameId) + ")");
  }

  protected WebView getWebView()
  {
    return this.mWebViewRef != null ? this.mWebViewRef.get() : null;
  }

  public void tryReportLocalEvent(String url)
  {
    if (url != null && url.startsWith("bytedance://"))
      reportLocalEvent(url);
  }

  /**
   * Message 10 carries a Uri for handleUri, 11 a JsCall for handleJsCall, and 12 a ShareParams
   * from the share timeout or ShareThumbTask.
   */
  @Override
  public void handleMsg(Message message)
  {
    ProgressDialog dialog = null;
    if (message != null)
    {
      switch (message.what)
      {
        case 10:
          try
          {
            Uri uri = message.obj instanceof Uri ? (Uri) message.obj : null;
            if (uri != null)
              handleUri(uri);
          }
          catch (Exception e)
          {
          }
          break;
        case 11:
          if (message.obj instanceof JsCall)
          {
            try
            {
              handleJsCall((JsCall) message.obj);
            }
            catch (Exception e)
            {
              // A failing call with a callback still gets an answer, code 0, so the page is not
              // left waiting.
              String callbackId = ((JsCall) message.obj).callbackId;
              if (!StringUtils.isEmpty(callbackId))
                sendCallback(callbackId, new JSONObject(Collections.singletonMap("code", 0)));
            }
          }
          break;
        case 12:
          if (message.obj instanceof ShareParams)
          {
            ShareParams shareParams = (ShareParams) message.obj;
            // The progress dialog is dismissed on whichever message 12 comes first; the second
            // finds it closed or collected.
            if (shareParams.dialogRef != null)
              dialog = shareParams.dialogRef.get();
            if (dialog != null && dialog.isShowing())
              dialog.dismiss();
            // Only the first of the timeout and the finished download performs the share.
            if (LifecycleUtils.isContextActive(getActivity()) && shareParams.seq == this.mShareSeq)
            {
              this.mShareSeq++;
              performShare(shareParams);
            }
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Null when the context is gone or is not an Activity.
   */
  protected Activity getActivity()
  {
    Context context = this.mContextRef != null ? this.mContextRef.get() : null;
    return context instanceof Activity ? (Activity) context : null;
  }

  /**
   * Called by page script on the WebView's background thread, so it only posts message 10 for the
   * main thread; it returns true when the URL was taken, which tells the page not to handle it
   * itself.
   */
  @JavascriptInterface
  public boolean reportLocalEvent(String url)
  {
    Logger.info(TAG, "reportLocalEvent: " + url);
    boolean local = false;
    if (this.mApp != null && !StringUtils.isEmpty(url))
    {
      try
      {
        Uri uri = Uri.parse(url);
        if (isLocalUri(uri))
        {
          local = true;
          Message message = this.mHandler.obtainMessage(10);
          message.obj = uri;
          this.mHandler.sendMessage(message);
        }
      }
      catch (Exception e)
      {
      }
    }
    return local;
  }

  public void handleBridgeUrl(String url)
  {
    if (url != null && url.startsWith("bytedance://"))
    {
      try
      {
        // The page is asked to hand over its queue, and it answers with a setresult URL that comes
        // back through here.
        if (url.equals("bytedance://dispatch_message/"))
        {
          WebView webView = getWebView();
          if (webView != null)
            LoadUrlUtils.loadUrl(webView, "javascript:ToutiaoJSBridge._fetchQueue()");
        }
        else if (url.startsWith("bytedance://private/setresult/"))
        {
          int prefixLength = "bytedance://private/setresult/".length();
          int separator = url.indexOf('&', prefixLength);
          if (separator > 0)
          {
            String scene = url.substring(prefixLength, separator);
            String payload = url.substring(separator + 1);
            if (scene.equals("SCENE_FETCHQUEUE") && payload.length() > 0)
              parseMsgQueue(payload);
          }
        }
      }
      catch (Exception e)
      {
      }
    }
  }

  protected boolean isActivityActive()
  {
    return LifecycleUtils.isContextActive(getActivity());
  }

  /**
   * True when this bridge's Activity is active, or otherwise when the app's current Activity is.
   */
  protected boolean isAnyActive()
  {
    return isActivityActive() ? true : LifecycleUtils.isContextActive(this.mApp.getCurrentActivity());
  }

  /**
   * Registers the app with the Weixin API once. An existing wxApi counts as ready at once, and
   * after a failed attempt it stays not ready without retrying. A failure, including no app id,
   * logs an event carrying the signing hash or a note that it could not be read.
   */
  boolean ensureWeixinReady()
  {
    Context context = null;
    boolean ready;
    if (this.wxApi != null)
    {
      ready = true;
    }
    else if (this.wxInitAttempted)
    {
      ready = false;
    }
    else
    {
      if (this.mContextRef != null)
        context = this.mContextRef.get();
      if (context == null)
      {
        ready = false;
      }
      else
      {
        this.wxInitAttempted = true;
        String appId = this.mApp.getWeixinAppId();
        if (!StringUtils.isEmpty(appId))
        {
          long start = System.currentTimeMillis();
          try
          {
            this.wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            // A refused registration drops the API object, so the readiness check below reports
            // failure.
            if (!this.wxApi.registerApp(appId))
              this.wxApi = null;
          }
          catch (Throwable t)
          {
            t.printStackTrace();
          }
          long cost = System.currentTimeMillis() - start;
          Logger.info(TAG, "init Wx: " + cost);
        }
        ready = this.wxApi != null;
        if (!ready)
        {
          String signatureHash = AppLog.getSigHash(context);
          AdEventTracker.onEvent(context, "weixin_share",
              signatureHash == null ? "failed_to_get_signature_hash" : "signature_hash " + signatureHash, 0L,
              System.currentTimeMillis());
        }
      }
    }
    return ready;
  }

  /**
   * Creates the API object when missing but does not register the app; an empty app id or a lost
   * context reports not installed.
   */
  public boolean isWeixinInstalled()
  {
    boolean installed = false;
    if (this.mContextRef != null && this.mContextRef.get() != null)
    {
      if (this.wxApi != null)
      {
        installed = this.wxApi.isWXAppInstalled();
      }
      else
      {
        String appId = this.mApp.getWeixinAppId();
        if (!StringUtils.isEmpty(appId))
        {
          this.wxApi = WXAPIFactory.createWXAPI(this.mContextRef.get(), appId, true);
          installed = this.wxApi.isWXAppInstalled();
        }
      }
    }
    return installed;
  }

  /**
   * Implemented by the context, fragment or set handler that native code asks through
   * dispatchMethod; an implementation writes its answer under the method name in results.
   */
  public interface MethodHandler
  {
    void fillResults(String name, Object[] args, HashMap<String, Object> results);
  }

  /**
   * Watches one download and pushes completion and coarse progress for its game to the page.
   */
  class DownloadProgressListener
    implements DownloadStatusListener
  {
    private int mLastProgress = 0;
    private final int mProgressStep;

    DownloadProgressListener()
    {
      this.mProgressStep = 20;
    }

    // Progress is pushed to the page in steps of at least 20 percent.
    private boolean shouldNotify(int progress)
    {
      boolean notify;
      // Example: with nothing sent yet, 1 percent is held back but 5 is sent; after 5, 20 is held
      // back (step 15) and 25 is sent.
      if (progress - this.mLastProgress < 20 && (this.mLastProgress != 0 || progress < 3))
      {
        notify = false;
      }
      else
      {
        this.mLastProgress = progress;
        notify = true;
      }
      return notify;
    }

    @Override
    public void onDownloadCreated(long downloadId)
    {
    }

    @Override
    public void onDownloadStatusChanged(DownloadInfo info, int event, long totalBytes, long currentBytes, long speed)
    {
      if (info != null && JsBridge.this.getActivity() != null)
      {
        String downloadExtra = DownloadManager.getInstance().getDownloadExtra(JsBridge.this.getActivity(), info.id);
        if (!StringUtils.isEmpty(downloadExtra))
        {
          // The first "##" part of the download's extra data is the game id passed to the page.
          String[] parts = downloadExtra.split("##");
          if (parts != null && parts.length > 0)
          {
            String gameId = parts[0];
            if (event == 3 && info.status == 8)
            {
              JsBridge.this.notifyGameComplete(gameId);
            }
            else if (totalBytes > 0L)
            {
              // Integer percent of bytes received: 512 of 2048 bytes gives 25; a total of 0 skips
              // the report.
              int progress = (int) (100L * currentBytes / totalBytes);
              if (shouldNotify(progress))
                JsBridge.this.notifyGameProgress(gameId, progress);
            }
          }
          else
          {
            DownloadManager.getInstance().unregisterDownloadListener(JsBridge.this.getActivity(), info.id, this);
            JsBridge.this.downloadListeners.remove(Long.valueOf(info.id));
          }
        }
      }
    }
  }

  /**
   * Fetches the share image off the main thread and then always posts message 12, even after a
   * failure, so the share still goes ahead without an image.
   */
  static class ShareThumbTask extends AsyncTask
  {
    final Context context;
    final Handler handler;
    final ShareParams shareData;

    public ShareThumbTask(Context context, Handler handler, ShareParams shareData)
    {
      this.context = context;
      this.handler = handler;
      this.shareData = shareData;
    }

    protected Void downloadThumbnail(Void... params)
    {
      try
      {
        boolean downloaded = false;
        String imageUrl = this.shareData.imageUrl;
        boolean forWeixin = "weixin".equals(this.shareData.platform) || "weixin_moments".equals(this.shareData.platform);
        Bitmap bitmap;
        if (MediaUtils.isHttpUrl(imageUrl))
        {
          ImageCache imageManager = new ImageCache(this.context);
          // Images are cached under the MD5 of their URL, so an image already on disk is not
          // downloaded again.
          String key = DigestUtils.md5Hex(imageUrl);
          String imagePath = imageManager.getImagePath(key);
          String imageName = imageManager.getImageName(key);
          String imageDir = imageManager.getImageDir(imageName);
          if (imageManager.isStorageAvailable())
          {
            File file = new File(imagePath);
            downloaded = file.isFile();
            if (!downloaded)
            {
              downloaded = RetrofitUtils.downloadFile(512000, imageUrl, imageDir, null, imageName,
                  null, null, null, null, null, null);
              if (downloaded)
                downloaded = file.isFile();
            }
          }
          if (downloaded)
          {
            // Weixin needs thumbnail bytes, so the file is decoded within 150 by 150; QQ takes the
            // file path instead.
            if (forWeixin)
            {
              bitmap = BitmapUtils.decodeFile(imagePath, 150, 150);
            }
            else
            {
              this.shareData.localPath = imagePath;
              bitmap = null;
            }
          }
          else
          {
            bitmap = null;
          }
        }
        else
        {
          bitmap = null;
        }
        if (forWeixin && bitmap != null)
        {
          ByteArrayOutputStream stream = new ByteArrayOutputStream();
          // The thumbnail is sent as JPEG at quality 85, and the bitmap is recycled once its bytes
          // are kept.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
          byte[] bytes = stream.toByteArray();
          if (bytes != null)
            this.shareData.thumbData = bytes;
          stream.close();
          bitmap.recycle();
        }
      }
      catch (Throwable t)
      {
      }
      Message message = this.handler.obtainMessage(12, this.shareData);
      this.handler.sendMessage(message);
      return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
      return downloadThumbnail((Void[]) params);
    }
  }

  /**
   * Share request built from page JSON; seq, dialogRef, thumbData and localPath are filled during
   * sharing, not by fromJson.
   */
  public static class ShareParams
  {
    public int seq;
    public String platform;
    public String title;
    public String desc;
    public String imageUrl;
    public String url;
    public WeakReference<ProgressDialog> dialogRef;
    public byte[] thumbData;
    public String localPath;

    public void fromJson(JSONObject json)
      throws JSONException
    {
      if (json != null)
      {
        this.platform = json.getString("platform");
        this.title = json.getString("title");
        this.desc = json.optString("desc");
        this.imageUrl = json.optString("image");
        this.url = json.optString("url");
      }
    }
  }

  /**
   * One decoded bridge message; callbackId is null when the page expects no answer, and
   * jsSdkVersion is 0 when the page did not send one.
   */
  public static class JsCall
  {
    public String type;
    public String callbackId;
    public String func;
    public JSONObject params;
    public int jsSdkVersion;

    protected JsCall()
    {
    }
  }
}
