package com.ss.android.article.share.model;

/**
 * One entry a share panel can offer: a share target (ShareAction) or an action (Action).
 */
public interface ShareItem {
    int getTextId();

    int getIconId();

    String getIconUrl();

    int getItemId();

    String getExtra();

    boolean getStatus();
}
