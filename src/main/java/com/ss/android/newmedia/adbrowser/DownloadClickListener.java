/*
 * Handles a click on the browser's download button in three ways. If the in-app download manager
 * is not allowed, or it is allowed but no download is known yet, it builds tracking params and
 * asks for storage write permission. It then hands the start to BrowserDownloadPermission or
 * AdDownloadPermission respectively. With an existing download, it lets DownloadManager act on the
 * current status, logs a matching ad event and re-registers the progress listener.
 */
package com.ss.android.newmedia.adbrowser;

import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.BaseAppData;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadClickListener implements View.OnClickListener {
    final BrowserFactory host;

    DownloadClickListener(BrowserFactory l) {
        host = l;
    }

    public void onClick(View v) {
        if (!BaseAppData.getInstance2().isAllowInsideDownloadManager()) {
            JSONObject param = new JSONObject();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("url", host.url);
                String url = null;
                if (host.webView != null) {
                    url = host.webView.getUrl();
                    extJson.put("referer_url", url);
                }
                // init_url is added only when the page has moved off the first URL. For example,
                // initUrl a and current URL b give url, referer_url b, init_url a and ad_id.
                if (!StringUtils.isEmpty(url) && !url.equals(host.initUrl)) {
                    extJson.put("init_url", host.initUrl);
                }
                extJson.put("ad_id", host.adId);
                param.put("label", "browser");
                param.put("ext_json", extJson);
            } catch (JSONException e) {
            }
            PermissionManager.getInstance().requestPermission(host, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new BrowserDownloadPermission(this, param));
        } else if (host.downloadInfo == null) {
            JSONObject param = new JSONObject();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("url", host.url);
                String url = null;
                if (host.webView != null) {
                    url = host.webView.getUrl();
                    extJson.put("referer_url", url);
                }
                if (!StringUtils.isEmpty(url) && !url.equals(host.initUrl)) {
                    extJson.put("init_url", host.initUrl);
                }
                extJson.put("ad_id", host.adId);
                param.put("label", "browser");
                param.put("ext_json", extJson);
            } catch (JSONException ignored) {
            }
            // This path differs from the first one only in the callback, which also registers the
            // listener and logs start or failure.
            PermissionManager.getInstance().requestPermission(host, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new AdDownloadPermission(this, param));
        } else {
            DownloadManager.getInstance().handleStatusClick(host.context, host.downloadInfo.status, host.downloadInfo.id, host.packageName);

            try {
                // Statuses 1 and 2 both log a pause click and 4 logs continue. Status 8 logs open
                // or install depending on whether the package is installed, and any other status
                // logs nothing.
                switch (host.downloadInfo.status) {
                    case 1: {
                        AdEventTracker.logEvent(host.context, host.adTag, "click_pause_detail", Long.parseLong(host.adIdString), 0, host.extJson);
                        break;
                    }
                    case 2: {
                        AdEventTracker.logEvent(host.context, host.adTag, "click_pause_detail", Long.parseLong(host.adIdString), 0, host.extJson);
                        break;
                    }
                    case 4: {
                        AdEventTracker.logEvent(host.context, host.adTag, "click_continue_detail", Long.parseLong(host.adIdString), 0, host.extJson);
                        break;
                    }
                    case 8: {
                        boolean installed = IntentUtils.isAppInstalled(host.context, host.packageName);
                        if (installed) {
                            AdEventTracker.logEvent(host.context, host.adTag, "click_open_detail", Long.parseLong(host.adIdString), 0, host.extJson);
                        } else {
                            AdEventTracker.logEvent(host.context, host.adTag, "click_install_detail", Long.parseLong(host.adIdString), 0, host.extJson);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
            // A negative id or a missing listener skips this step; the id is posted before
            // registering, in the same order as AdDownloadPermission.
            if (host.downloadInfo.id >= 0L && host.downloadListener != null) {
                MessageBus.post(new DownloadIdEvent(host.downloadInfo.id));
                DownloadManager.getInstance().registerDownloadListener(host.context, host.downloadInfo.id, host.downloadListener, host.adIdString, host.downloadExtra, host.downloadFlag);
            }
        }
    }
}
