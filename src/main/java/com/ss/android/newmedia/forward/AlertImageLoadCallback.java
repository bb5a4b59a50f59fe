/*
 * Background worker for the manager's async loader that makes sure an alert's image is on disk.
 * doInBackground looks the image up in the image cache and downloads it on a miss, recording the
 * outcome on the alert. onLoaded then copies that flag onto the matching entry in the manager's
 * alert list, which checkAlert reads before it will show the alert.
 */
package com.ss.android.newmedia.forward;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.newmedia.model.AlertData;
import com.ss.android.newmedia.util.AppUtil;

import java.util.Iterator;

class AlertImageLoadCallback
    implements AsyncLoader.Worker<String, AlertData, Void, Void, AlertData>
{

    final AlertManager alertManager;

    AlertImageLoadCallback(AlertManager alertmanager)
    {
        super();
        alertManager = alertmanager;
    }

    @Override
    public AlertData doInBackground(String key, AlertData alert, Void extra)
    {
        if (alert == null)
        {
            return null;
        }
        String url = alert.getImageUrl();
        String imageKey = DigestUtils.md5Hex(url);
        // The cache key is the MD5 hex of the URL, the same key the download is saved under.
        boolean loaded = alertManager.imageManager.isCached(imageKey);
        if (loaded)
        {
            alert.setImageLoaded(true);
            return alert;
        }
        // Cleared first so a failed or throwing download leaves the alert marked as not loaded.
        alert.setImageLoaded(false);
        try
        {
            loaded = AppUtil.downloadImagesWithAltUrl(alertManager.appContext, -1, url, null, alertManager.imageManager.getImageDir(imageKey), null, imageKey, null, null, alertManager.requestHandler);
        }
        catch (Throwable throwable)
        {
            Logger.d("AlertManager", (new StringBuilder()).append("download alert image error:").append(throwable).toString());
        }
        alert.setImageLoaded(loaded);
        return alert;
    }

    @Override
    public void onLoaded(String key, AlertData alert, Void extra, Void progress, AlertData result)
    {
        if (alert == null)
        {
            return;
        }
        for (Iterator<AlertData> iterator = alertManager.alerts.iterator(); iterator.hasNext();)
        {
            AlertData item = iterator.next();
            // Matched by id rather than identity, so the flag reaches the list entry even when it
            // is a different object.
            if (item != null && item.getId() == result.getId())
            {
                item.setImageLoaded(result.isImageLoaded());
                return;
            }
        }

    }
}
