package com.ss.android.article.base.feature.video;

/**
 * A related video shown at the end of a video; a tap opens mOpenUrl.
 */
public class RelatedVideoItem {
    public String mTitle;
    public String mOpenUrl;
}
