/*
 * Impression monitor that startMonitor creates for the related news list; it turns each row
 * position into an impression id.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.impression.CommonImpressionAdapter;

class RelatedReadMonitor extends CommonImpressionAdapter {
    final ArticleHeaderView header;

    RelatedReadMonitor(ArticleHeaderView header, String category, int type) {
        super(category, type);
        this.header = header;
    }

    @Override
    protected String getItemId(int position) {
        String impressionId;
        try {
            // Any failure, such as a missing list or an out-of-range position, is logged and
            // yields an empty id; empty ids are also counted with a reporting rate.
            impressionId = header.articleInfo.relatedNews.get(position).impressionId;
        } catch (Exception e) {
            Logger.logException(e);
            impressionId = "";
        }
        if (StringUtils.isEmpty(impressionId)) {
            StatsReporter.reportRate("monitor_related_read", "impression_id_is_null", 1.0f);
        }
        return impressionId;
    }

}
