/*
 * Implements the video detail header's callback by routing each header action to
 * VideoDetailFragment: show and hide, favorite, share, more, report, refresh and event logging.
 * The most involved path is onStatEvent, which handles clicks on links in the video abstract. Web
 * URLs open in a browser, while other URIs either launch the search page for a keyword or log a
 * group id and pass the URL to the scheme handler. The class keeps no state of its own and reads
 * the host's fields directly.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail2.video.controls.VideoDetailHeader;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.imageutil.BrowserUtils;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.BaseItem;
import com.ss.android.newmedia.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

class DetailActionListener implements VideoDetailHeader.Callback {
    final VideoDetailFragment host;

    DetailActionListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onShow() {
        // The detail status is updated first; a reload then starts only if the holder isn't
        // already loading and a network is available, so showing the header does not stack
        // requests.
        host.updateDetailStatus(1, host.detailViewHolder);
        if (!host.detailViewHolder.loading && NetworkUtils.isNetworkAvailable(host.getHostContext())) {
            host.reloadDetail();
        }
    }

    @Override
    public void onViewBound(View convertView) {
        // Only an ad with a non-empty landing URL is passed to isSchemeSupported, and its return
        // value is not used here.
        if (host.adInfo != null && host.adInfo.landing != null && !StringUtils.isEmpty(host.adInfo.landing.url)) {
            AppUtil.isSchemeSupported(host.getDetailActivity(), host.adInfo.landing.url);
        }
    }

    @Override
    public void onEvent(String source) {
        host.reportBannerClick(source);
    }

    @Override
    public void onHide() {
        // The close event is logged with enter_from before the back press is handled; a JSON
        // failure only skips the log, and handleBackPressed still runs.
        JSONObject object = new JSONObject();
        try {
            object.put("enter_from", host.getEnterFrom());
            AdEventTracker.logEvent(host.context, "detail", "page_close_button", host.groupIdForLog, 0L, object);
        } catch (JSONException e) {}
        host.handleBackPressed();
    }

    @Override
    public void onStatEvent(String url) {
        if (!TextUtils.isEmpty(url)) {
            NewDetailActivity activity = host.getDetailActivity();
            AdEventTracker.logEvent(activity, "video", "detail_abstract_click");
            if (MediaUtils.isHttpUrl(url)) {
                BrowserUtils.startWebBrowser(activity, url, true, null);
            }
            else {
                // Non-HTTP links are parsed as URIs. A non-empty keyword parameter wins and opens
                // SearchActivity by class name; otherwise the groupid parameter is logged. For
                // example, a link ending in ?keyword=cats logs click_keyword "cats" and opens
                // search with from "content".
                Uri uri = Uri.parse(url);
                // Any exception while reading the URI or launching is swallowed, so a bad link
                // stops silently after the first log event.
                try {
                    String keyword = uri.getQueryParameter("keyword");
                    if (!StringUtils.isEmpty(keyword)) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("click_keyword", keyword);
                        } catch (Exception e) {}
                        AdEventTracker.logEvent(activity, "video", "detail_abstract_click", 0L, 0L, json);
                        Intent intent = new Intent();
                        intent.setClassName(activity, "com.ss.android.article.base.feature.search.SearchActivity");
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("from", "content");
                        BaseItem article = host.getCurrentArticle();
                        // The ids default to 0 when there is no current article, so the search
                        // intent then carries 0 for group_id, item_id and aggr_type.
                        long groupId = 0;
                        long itemId = 0;
                        int aggrType = 0;
                        if (article != null) {
                            groupId = article.groupId;
                            itemId = article.itemId;
                            aggrType = article.aggrType;
                        }
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("item_id", itemId);
                        intent.putExtra("aggr_type", aggrType);
                        host.openSearchPage(intent);
                    }
                    else {
                        JSONObject json = new JSONObject();
                        try {
                            // A missing or non-numeric groupid makes Long.valueOf throw; the catch
                            // leaves the JSON empty, so the click is still logged, just without
                            // click_groupid.
                            json.put("click_groupid", Long.valueOf(uri.getQueryParameter("groupid")).longValue());
                        } catch (Exception e) {}
                        AdEventTracker.logEvent(activity, "video", "detail_abstract_click", 0L, 0L, json);
                        AppUtil.isSchemeSupported(activity, url);
                    }
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onRefresh() {
        // A header refresh hides the bottom bar; ThirdPartyListener.onClick is what shows it
        // again.
        host.setBottomBarVisible(false);
    }

    @Override
    public void onFavorClick() {
        host.handleFavorClick();
    }

    @Override
    public void onShareClick() {
        host.shareArticle();
    }

    @Override
    public void onMoreClick(View view) {
        host.showMore();
    }

    @Override
    public void onReportClick() {
        host.onReportClick();
    }
}
