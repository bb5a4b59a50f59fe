package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.forward.PreloadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fetches web articles of the feed ahead, so that their pages open from the cache; each article
 * once, and only those whose preload setting allows it on the current network.
 */
public class WebArticlePreloadHelper {
    private final Set<String> preloaded = new HashSet<>();

    public void preload(Article article) {
        if (article == null || !preloaded.add(article.getItemKey())) {
            return;
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType2(BaseApplication.getInstance());
        if (article.shouldPreload(networkType, false)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("TOUTIAO-PRELOAD", "*");
            PreloadManager.getInstance().preload(article.articleUrl, headers);
        } else {
            preloaded.remove(article.getItemKey());
        }
    }
}
