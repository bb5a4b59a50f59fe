/*
 * Hosts a web page listing media accounts inside a browser fragment provided by the registered
 * BrowserProvider, with a search button in the title bar. init reads the list type, category and
 * gd_ext_json extras and logs an add_entry event, then sets up the title and the search button. If
 * the Intent data is an http URL, init adds the fragment with that URL; otherwise the activity
 * finishes. The fragment is held only through a weak reference. Back navigation first goes back
 * through its WebView history, then finishes and relaunches the app when this activity was the
 * task root.
 */
package com.ss.android.article.base.feature.pgc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.registry.KeyedRegistry;
import com.ss.android.BrowserProvider;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.newmedia.activity.browser.BaseBrowserFragment;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PgcListActivity extends SwipeBackActivity {
    private int listType; //from list type
    private String fromCategory; //only when list_type==1
    private JSONObject extraJson;
    /**
     * getWebView treats a cleared reference the same as having no fragment.
     */
    private WeakReference<BrowserFactory> webFragmentRef;
    protected AppData appData;

    /**
     * Returns null when no BrowserProvider is registered, and init then adds no fragment.
     */
    protected BaseBrowserFragment createBrowserFragment() {
        BrowserProvider provider = KeyedRegistry.get(BrowserProvider.class);
        return provider != null ? provider.getBrowserClient() : null;
    }

    /**
     * Returns the fragment's WebView only while the fragment is still referenced and reports
     * itself active; otherwise returns null, and onBackPressed skips history navigation.
     */
    private WebView getWebView() {
        BrowserFactory f = null;
        if (this.webFragmentRef != null) {
            f = webFragmentRef.get();
        }
        if (f != null && f.isActive()) {
            return f.webView;
        }
        return null;
    }

    /**
     * A malformed gd_ext_json is logged and leaves extraJson null. add_entry is then recorded with
     * the click label from getClickEventName. Nothing is logged when there is no Intent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            listType = intent.getIntExtra("list_type", -1);
            fromCategory = intent.getStringExtra("from_category");
            String ext = intent.getStringExtra("gd_ext_json");
            if (!StringUtils.isEmpty(ext)) {
                try {
                    extraJson = new JSONObject(ext);
                } catch (JSONException e) {
                    Logger.e("PgcListActivity", "exception in initData " + e.toString());
                }
            }
            logPageEvent("add_entry", 0, 0, extraJson);
        }
    }

    public void sendSubscriptionEvent(String eventName) {
        AdEventTracker.onEvent(this, "subscription", eventName);
    }

    /**
     * Unlike PgcActivity's version, an empty click label is sent as is instead of being replaced
     * with enter.
     */
    protected void logPageEvent(String eventTag, long groupId, long itemId, JSONObject extraParam) {
        String clickEvent = getClickEventName();
        if (!StringUtils.isEmpty(eventTag)) {
            AdEventTracker.onEvent(this, eventTag, clickEvent, groupId, itemId, extraParam);
        }
    }

    /**
     * Same list-type mapping as in PgcActivity. For example, listType 3 gives click_search, and
     * listType 1 with an empty category gives an empty string.
     */
    protected String getClickEventName() {
        String clickEvent = "";
        if (StringUtils.isEmpty(clickEvent)) {
            if (listType == 1) {
                if ("__all__".equals(fromCategory)) {
                    clickEvent = "click_headline";
                } else if (!StringUtils.isEmpty(fromCategory)) {
                    clickEvent = "click_" + fromCategory;
                }
            } else if (listType == 3) {
                clickEvent = "click_search";
            } else if (listType == 4) {
                clickEvent = "click_pgc_list";
            } else if (listType == 2) {
                clickEvent = "click_favorite";
            }
        }
        return clickEvent;
    }

    /**
     * Logs a search event under subscription, then starts the search screen by its class name.
     */
    public void openSearch() {
        sendSubscriptionEvent("search");
        Intent searchIntent = new Intent();
        searchIntent.setClassName(this, "com.ss.android.article.base.feature.pgc.PgcSearchActivity");
        startActivity(searchIntent);
    }

    @Override
    protected int getDayBackgroundRes() {
        return R.color.pgc_list_bg;
    }

    @Override
    protected int getLayout() {
        return R.layout.pgc_list_activity;
    }

    @Override
    protected int getNightBackgroundRes() {
        // The night background is the day color resolved for the night theme.
        return ThemeResolver.resolve(R.color.pgc_list_bg, true);
    }

    @Override
    protected void init() {
        super.init();
        this.appData = AppData.getInstance3();
        readIntentExtras();
        mTitleView.setText(getString(R.string.media_account));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_topbar, 0);
        mRightBtn.setOnClickListener(new PgcListClickListener(this));
        String uri = getIntent().getDataString();
        // Data that is not an http URL finishes the activity before any fragment is created; the
        // title and button setup above has already run.
        if (!MediaUtils.isHttpUrl(uri)) {
            finish();
            return;
        }
        // Arguments for the browser fragment: the page URL, plus two display flags that are both
        // set to false.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", uri);
        bundle.putBoolean("show_toolbar", false);
        bundle.putBoolean("bundle_user_webview_title", false);
        BrowserFactory fragment = (BrowserFactory)createBrowserFragment();
        if (fragment != null) {
            this.webFragmentRef = new WeakReference<BrowserFactory>(fragment);
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }
    }

    /**
     * Back first walks the WebView history. Only when it cannot go back does the activity finish,
     * and if it was the task root the app's launch intent is started afterwards.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        WebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent mainIntent = null;
        if (isTaskRoot()) {
            mainIntent = IntentUtils.getLaunchIntentForPackage(this, this.getPackageName());
        }
        finish();
        if (mainIntent != null) {
            startActivity(mainIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The request is made before super.onCreate runs the base setup.
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
    }

}
