/*
 * Preloads pages one at a time into a single hidden WebView so that later visits can be served
 * from the WebView cache, and remembers which URL paths have been preloaded. Each preload runs a
 * PreloadTask on a single-thread executor: the background step waits up to 5 seconds for the
 * previous load, skips URLs whose path is already recorded, and sets loading; the main-thread step
 * then loads the URL. PreloadWebViewClient and LoadTimeoutTask clear loading and call notify on
 * this object, which ends that wait.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.newmedia.util.InfoLRUCache;
import com.ss.android.newmedia.webview.SSWebView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreloadManager {
    private static PreloadManager instance;
    private static Context appContext;
    private static Object lock = new Object();
    private static Map<String, DownloadResult> cache = new InfoLRUCache(16, 4);
    /**
     * Keys are URL paths only, with null values, so the map works as a set; it is shared with
     * PreloadWebViewClient, which fills it, and WapStatHelper, which reads it.
     */
    static Map<String, Void> preloadedUrls = new InfoLRUCache(64, 32);
    /**
     * Three fields have package access so the web view client and the timeout task can update load
     * state. loading is true while a non-blank page is loading. loadCount counts finished
     * non-blank pages.
     */
    WebView webView;
    boolean loading;
    int loadCount;
    private final ExecutorService executor;
    Handler handler;

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The instance is built with whatever appContext holds at this moment, so
                    // setContext has to run before the first getInstance. The Handler created here
                    // binds to the calling thread's Looper.
                    instance = new PreloadManager(appContext);
                }
            }
        }
        return instance;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isUrlCached(String url) {
        return StringUtils.isEmpty(url) || preloadedUrls.containsKey(Uri.parse(url).getPath());
    }

    private PreloadManager(Context context) {
        webView = new SSWebView(context);
        webView.setWebViewClient(new PreloadWebViewClient(this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler();
    }

    private void waitForLoad() {
        // The wait is bounded: if no notify arrives, for example after an error that only clears
        // loading, the preload thread goes on after 5000 ms.
        if (loading) {

                try {
                    synchronized (this) {
                    wait(5000L);
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

        }
    }

    public void preload(String url, Map<String, String> headers) {

        // The single-thread executor runs preloads in submission order, so each one's waitForLoad
        // follows the previous one's load.
        new PreloadTask(headers).executeOnExecutor(this.executor, new String[]{url});
    }

    public void clearCache() {
        preloadedUrls.clear();
    }

    private class PreloadTask extends AsyncTask {
        private Map<String, String> headers;


        public PreloadTask(Map<String, String> headers) {
            this.headers = headers;
        }



        protected String checkUrl(String... urls) {
            PreloadManager.this.waitForLoad();
            // Returning null here for a cached or empty URL makes onPostExecute do nothing.
            String url = isUrlCached(urls[0])?null:urls[0];
            if (url != null) {
                // loading is set on the background thread before the load starts, so the next
                // queued task waits even before onPageStarted runs.
                loading = true;
            }
            return url;
        }

        protected void loadUrl(String url){
            if (StringUtils.isEmpty(url)){
                return;
            }
            if (webView!=null){
                // This runs on the main thread in onPostExecute, and the given headers go with the
                // request.
                webView.loadUrl(url,headers);
            }
        }



        @Override
        protected Object doInBackground(Object[] params) {
            return checkUrl((String[])params);
        }


        @Override
        protected void onPostExecute(Object o) {
            loadUrl((String) o);
        }
    }


}
