package com.ss.android.article.common.share.entry;

/**
 * What follows a share of an item: the channel it went out through (source), the item's group,
 * whether the user may then repost it to a bound platform, and whether the sharing screen is
 * still there to start that.
 */
public class ShareEntry {
    String source;
    long groupId;
    boolean repostEnabled;
    boolean viewValid;

    public void setSource(String source) {
        this.source = source;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setRepostEnabled(boolean repostEnabled) {
        this.repostEnabled = repostEnabled;
    }

    public void setViewValid(boolean viewValid) {
        this.viewValid = viewValid;
    }

    public String getSource() {
        return source;
    }

    public long getGroupId() {
        return groupId;
    }

    public boolean isRepostEnabled() {
        return repostEnabled;
    }

    public boolean isViewValid() {
        return viewValid;
    }
}
