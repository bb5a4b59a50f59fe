/*
 * Handles browser-page calls coming from page JavaScript and turns them into changes on the
 * hosting BrowserFragment. Every other call name and URI host goes to ArticleJsBridge.
 * dispatchJsCall picks a handler by call name, and each handler reads its JSON params and forwards
 * settings to the fragment in browser. setBrowserFragment must supply that fragment first, because
 * handlers that touch it do nothing while it is null. addProtectedNames and addPublicNames extend
 * the parent's name lists with the calls handled here.
 */
package com.ss.android.article.base.feature.app.browser.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.activity.browser.BrowserFragment;
import com.ss.android.newmedia.adbrowser.ActionListener;
import com.ss.android.newmedia.forward.JsBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowserJsBridge extends ArticleJsBridge {
    /**
     * Target of every UI change made here; null until setBrowserFragment is called.
     */
    private BrowserFragment browser;

    public BrowserJsBridge(AppData appData, Context context) {
        super(appData, context);
    }


    @Override
    protected boolean dispatchJsCall(JsBridge.JsCall jsCall, JSONObject result) throws Exception {
        // A null or empty func becomes "", which matches no case and so goes to the parent. Only
        // statusBar and a successful getStatusBarInfo return true after filling result; the other
        // handled calls fall through to return false.
        String method = !TextUtils.isEmpty(jsCall.func) ? jsCall.func : "";
        switch (method) {
            case "setBrowserOpBtnVisible":
                dispatchToJs(jsCall.params);
                break;
            case "disableHistory":
                disableHistory();
                break;
            case "statusBar": {
                String color = jsCall.params.optString("color");
                // "white" asks for non-black status bar text and "black" for black text. Any other
                // value changes nothing but still writes a code.
                if ("white".equals(color)){
                    setStatusBarStyle(false);
                }else if ("black".equals(color)){
                    setStatusBarStyle(true);
                }
                // code is 1 only when the immersed status bar is enabled and the device is at API
                // 23 (M) or later; otherwise it is 0.
                result.put("code", (ImmersedStatusBarHelper.isEnabled() &&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? 1 : 0);
                return true;
            }
            case "backButton":
                closePage(jsCall.params);
                break;
            case "getStatusBarInfo":
                // With no context this breaks out and returns false with result untouched.
                // Otherwise result.code holds the enabled flag and the status bar height.
                if (mContextRef.get() != null) {
                    JSONObject info = new JSONObject();
                    info.put("isEnable", ImmersedStatusBarHelper.isEnabled());
                    info.put("height", ImmersedStatusBarHelper.getStatusBarHeight(mContextRef.get(), false));
                    result.put("code", info);
                    return true;
                }
                break;
            default:
                return super.dispatchJsCall(jsCall, result);
        }


        return false;
    }

    /**
     * Replaces the fragment's operation buttons with those under params.data, in array order. An
     * entry is kept only if visible is 1 (the default) and its key is known; unknown keys are
     * skipped. For example, [{"key":"share"},{"key":"refresh","visible":0},{"key":"copylink"}]
     * gives [SHARE, COPYLINK].
     */
    private void dispatchToJs(JSONObject data) {
        Activity context = getActivity();
        if (data == null || context == null || browser == null) {
            return;
        }
        JSONArray buttonsJson = data.optJSONArray("data");
        // A missing or empty array leaves the current buttons in place. A non-empty array whose
        // entries are all hidden or unknown sets an empty list.
        if (buttonsJson != null && buttonsJson.length() > 0) {
            List<BrowserActivity.OperationButton> buttons = new ArrayList<>();
            for (int i = 0; i < buttonsJson.length(); i++) {
                JSONObject btnJson = buttonsJson.optJSONObject(i);
                if (btnJson != null) {
                    String key = btnJson.optString("key");
                    int buttonVisible = btnJson.optInt("visible", 1);
                    if (!StringUtils.isEmpty(key) && buttonVisible == 1) {
                        switch (key) {
                            case "share":
                                buttons.add(BrowserActivity.OperationButton.SHARE);
                                break;
                            case "copylink":
                                buttons.add(BrowserActivity.OperationButton.COPYLINK);
                                break;
                            case "refresh":
                                buttons.add(BrowserActivity.OperationButton.REFRESH);
                                break;
                            case "openwithbrowser":
                                buttons.add(BrowserActivity.OperationButton.OPEN_WITH_BROWSER);
                                break;
                        }
                    }
                }

            }
            browser.setOperationButtons(buttons);
        }
    }

    private void setStatusBarStyle(boolean color){
        if (browser != null) {
            browser.setStatusBarBlackText(color);
        }
    }

    /**
     * optString gives "" for a missing key, so each absent or empty field among icon, color and
     * position is skipped and keeps its current setting.
     */
    private void closePage(JSONObject data) {
        if (data == null || browser == null) {
            return;
        }
        String icon = data.optString("icon");
        String color = data.optString("color");
        String position = data.optString("position");
        if (!StringUtils.isEmpty(icon)) {
            browser.setBackButtonIcon(icon);
        }
        if (!StringUtils.isEmpty(color)) {
            browser.setBackButtonColor(color);
        }

        if (!StringUtils.isEmpty(position)) {
            browser.setBackButtonPosition(position);
        }

    }

    private void disableHistory() {
        if (browser != null) {
            browser.setHistoryDisabled(true);
        }
    }

    @Override
    public void handleUri(Uri uri) {
        // Exceptions from this handling, including from the parent's handleUri, are caught and
        // dropped. A null URI or one with no host is ignored.
        try {
            if (uri != null) {
                String host = uri.getHost();
                if (!StringUtils.isEmpty(host)) {
                    switch (host) {
                        case "disable_overlay":
                            Context ctx = mContextRef == null ? null : mContextRef.get();
                            // When the context does not implement ActionListener, disable_overlay
                            // is consumed with no effect.
                            if (ctx instanceof ActionListener) {
                                ((ActionListener) ctx).onAction();
                            }
                            break;
                        default:
                            super.handleUri(uri);
                            break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void addProtectedNames(List<String> list) {
        // The four calls that change the page UI join the parent's protected names;
        // getStatusBarInfo, which only reads state, is added to the public names below.
        super.addProtectedNames(list);
        list.add("setBrowserOpBtnVisible");
        list.add("disableHistory");
        list.add("statusBar");
        list.add("backButton");
    }

    @Override
    protected void addPublicNames(List<String> list) {
        super.addPublicNames(list);
        list.add("getStatusBarInfo");
    }

    public void setBrowserFragment(BrowserFragment browser) {
        this.browser = browser;
    }
}
