/*
 * Looks up article details in a map held elsewhere, keeping only a weak reference so the cache
 * never keeps that map alive. setDetailMap points the cache at a map, or clears the reference when
 * given null. getDetail returns null for an empty key, an unset cache or a map that has already
 * been collected.
 */
package com.ss.android.article.base.feature.detail.model;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ArticleDetailCache {

    private static WeakReference<Map<String, ArticleDetail>> detailCache = null;

    /**
     * The result is null in every miss case; the log lines run only when debug logging is on.
     */
    public static ArticleDetail getDetail(String key) {
        ArticleDetail detail = null;
        if (!StringUtils.isEmpty(key) && detailCache != null) {
            Map<String, ArticleDetail> map = detailCache.get();
            if (map == null) {
                if (Logger.debug()) {
                    Logger.d("ArticleDetailCache", "getDetailCache, key = "
                        + key + ", detail = null");
                }
            } else {
                detail = map.get(key);
                if (Logger.debug()) {
                    Logger.d("ArticleDetailCache", "getDetailCache, key = "
                            + key + ", detail = " + detail);
                }
            }
            return detail;
        }

        if (Logger.debug()) {
            Logger.d("ArticleDetailCache", "getDetailCache, key = " + key
                    + ", detail = null");
        }
        return detail;
    }

    public static void setDetailMap(Map<String, ArticleDetail> map) {
        if (map != null) {
            // Replaces the reference only when the map differs by identity, so repeated calls with
            // the same map reuse the existing wrapper.
            if (detailCache == null || detailCache.get() != map) {
                detailCache = new WeakReference<Map<String, ArticleDetail>>(map);
            }
        } else {
            if (detailCache != null) {
                // clear empties the reference but keeps the wrapper, so later getDetail calls see
                // a null map.
                detailCache.clear();
            }
        }
    }
}
