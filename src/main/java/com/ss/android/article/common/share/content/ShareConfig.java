package com.ss.android.article.common.share.content;

/**
 * The app's share settings: getShareFlag tells WeChat shares to carry the app's own data.
 */
public interface ShareConfig {
    boolean getShareFlag();
}
