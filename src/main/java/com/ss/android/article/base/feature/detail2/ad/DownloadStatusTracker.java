/*
 * Reports an ad's download and install milestones as ad events tagged with the ad's id and its
 * log_extra. Callers pass the event category and the label is fixed per event. Finish and install
 * events fire once until reset() starts a new session, while failures are sent every time.
 */
package com.ss.android.article.base.feature.detail2.ad;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.article.base.feature.detail2.ad.presenter.DetailAdPresenter;
import com.ss.android.common.ad.AdEventLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理广告下载事件的接收和上报.
 */
public class DownloadStatusTracker {


    private AdModel adModel;

    //在同一个下载session中, 这两个事件只应该触发一次.
    private boolean installFinished = false;
    private boolean downloadFinished = false;

    public DownloadStatusTracker(AdModel ad) {
        adModel = ad;
    }

    /**
     * Drops the event when the category, the label or the ad is missing. If the put fails, the
     * event is still sent with the empty JSON object that was already created.
     */
    private void sendEvent(String category, String label) {
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(label) || adModel == null) {
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("log_extra", adModel.logExtra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logUmengAdEvent(ArticleBaseApplication.getInstance(), category, label,
                adModel.adId, 0L, json, 1);
    }

    public void reset() {
        downloadFinished = false;
        installFinished = false;
    }


    public void onInstallFinished(String category) {
        if (!installFinished) {
            sendEvent(category, "install_finish");
            installFinished = true;
        }
    }

    /**
     * Status 8 sends download_finish once per session and 16 sends download_failed on every call.
     * Any status change, including other values, evicts this ad's entry from the presenter's
     * shared download info cache.
     */
    public void onDownloadStatusChanged(String category, int status) {
        if (status == 8 && !downloadFinished) {
            sendEvent(category, "download_finish");
            downloadFinished = true;
        } else if (status == 16) {
            sendEvent(category, "download_failed");
        }
        if (adModel != null) DetailAdPresenter.downloadInfoCache.remove(adModel.adId);
    }
}
