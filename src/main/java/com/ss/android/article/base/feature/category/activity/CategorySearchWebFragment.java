/*
 * Builds the category search page URL. It fills ApiUrls.searchUrlFormat with "search_channel" and
 * the URL-encoded keyword, appends the app's common params, then adds a tt_daymode flag. It
 * returns null when the keyword is empty.
 */
package com.ss.android.article.base.feature.category.activity;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.subscribe.activity.SearchWebFragment;
import com.ss.android.newmedia.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CategorySearchWebFragment extends SearchWebFragment {
    @Override
    protected String buildSearchUrl() {
        String url = null;
        if (!StringUtils.isEmpty(keyword)) {
            {
                StringBuilder sb = new StringBuilder(String.format(ApiUrls.searchUrlFormat,
                        "search_channel", encode(keyword)));
                AppUtil.appendCommonParams(sb);
                // A '#' found past index 0 means a fragment already exists, so tt_daymode is
                // joined with '&'. Otherwise '#' starts one, so tt_daymode always ends up after a
                // '#'.
                sb.append(sb.indexOf("#") > 0 ? "&" : "#");
                sb.append("tt_daymode=").append(AppData.getInstance3().isSystemDialogEnabled() ? '0' : '1');
                url = sb.toString();
            }
        }
        return url;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding is refused, the raw keyword goes into the URL unencoded.
            return text;
        }
    }
}
