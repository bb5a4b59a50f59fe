/*
 * Wraps a BaseShareContent and splits its media URL by scheme. A URL that ShareUtils.isHttpUrl
 * accepts is reported as the image URL and any other as the video URL, so at most one of the two
 * is non-null.
 */
package com.ss.android.article.share.entity;

import com.ss.android.article.share.util.ShareUtils;

public class ShareContentInfo {

    private BaseShareContent content;

    /**
     * content must not be null, because every getter dereferences it.
     */
    public ShareContentInfo(BaseShareContent content) {
        this.content = content;
    }

    public String getTitle() {
        return content.getTitle();
    }

    public String getText() {
        return content.getText();
    }

    public String getImageUrl() {
        return content.getMedia() != null && ShareUtils.isHttpUrl(content.getMedia().getUrl())
                ? content.getMedia().getUrl() : null;
    }

    public String getTargetUrl() {
        return content.getTargetUrl();
    }

    public String getVideoUrl() {
        return content.getMedia() != null && !ShareUtils.isHttpUrl(content.getMedia().getUrl())
                ? content.getMedia().getUrl() : null;
    }
}
