/*
 * A plain data holder for a feed entry's display and tracking fields, with type codes and a web
 * source tag.
 */
package com.ss.android.article.base.feature.model;

import java.util.List;

public class ArticleMeta {

    /**
     * These type codes are static but not final, so any code can reassign them.
     */
    public static int TYPE_ARTICLE = 1;
    public static int TYPE_VIDEO = 2;
    public static int TYPE_AD = 3;

    public static String SOURCE_WEB = "web";

    public long groupId;
    public String title;
    public String summary;
    public String imageUrl;
    public List<String> imageUrls;
    public String source;
    public String openUrl;
    public String logExtra;
    public String extra;
    public String label;

    public int commentCount;

    public int displayType;
    public int displaySubtype;

    public String mediaName;

    // third-party tracking: shown (trackUrls) and clicked (clickTrackUrls)
    public List<String> trackUrls;
    public List<String> clickTrackUrls;

    public int position;
}
