/*
 * Downloads the content at a URL in the background with gzip and app headers, then passes the
 * DownloadResult and group id to the listener's onContentLoaded.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.common.load.AsyncLoader;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.newmedia.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback to load the content at a URL and notify the listener.
 * 
 */
class ContentLoadCallback implements AsyncLoader.Worker<String, Long, Void, Void, DownloadResult> {

    final DetailLoader loader;

    ContentLoadCallback(DetailLoader loader) {
        this.loader = loader;
    }

    @Override
    public DownloadResult doInBackground(String url, Long inputData2, Void inputData3) {
        List<HttpHeader> headers = new ArrayList<HttpHeader>();
        headers.add(new BasicHeader("Accept-Encoding", "gzip"));
        // sourceUrl and extraJson are read when the job runs, so the latest setter values decide
        // the appended headers.
        AppUtil.appendHeaders(headers, loader.sourceUrl, loader.extraJson);
        return AppUtil.fetchUrlContent(url, 500 * 1024, headers);
    }

    @Override
    public void onLoaded(String url, Long groupId, Void inputData2, Void inputData3,
            DownloadResult result) {
        DetailLoader.DetailListener listener = loader.listenerRef.get();
        if (listener != null) {
            // groupId was boxed from loadContent's primitive long, so it is non-null here. If the
            // listener has been collected, the result is dropped.
            listener.onContentLoaded(url, groupId.longValue(), result);
        }
    }

}
