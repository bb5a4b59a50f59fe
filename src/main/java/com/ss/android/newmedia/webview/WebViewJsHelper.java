package com.ss.android.newmedia.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;

/**
 * What a detail page's WebView gets once its page has loaded: the ad meta script of an ad's page
 * and the settings the server's web settings flags ask for.
 */
public class WebViewJsHelper {
    /** Pages may be pinch-zoomed. */
    public static final int FLAG_ZOOM = 1;
    /** Pages are laid out at their own width and fitted to the screen. */
    public static final int FLAG_WIDE_VIEWPORT = 2;

    /**
     * The script that runs the server's ad meta script (config) in the page with the ad's id as
     * ad_id; null when there is no script or no ad.
     */
    public static String buildAdMetaJs(String config, long adId) {
        if (StringUtils.isEmpty(config) || adId <= 0) {
            return null;
        }
        return "javascript:(function(){var ad_id=" + adId + ";" + config + "})();";
    }

    /** A web article (an outside page) is always zoomable and wide; other pages as the flags say. */
    public static void applyWebSettings(WebView webView, int settingsPref, boolean isWebArticle) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        boolean zoom = isWebArticle || (settingsPref & FLAG_ZOOM) != 0;
        settings.setSupportZoom(zoom);
        settings.setBuiltInZoomControls(zoom);
        settings.setDisplayZoomControls(false);
        boolean wide = isWebArticle || (settingsPref & FLAG_WIDE_VIEWPORT) != 0;
        settings.setUseWideViewPort(wide);
        settings.setLoadWithOverviewMode(wide);
    }
}
