package com.ss.android.article.share.target;

import com.ss.android.article.share.handler.ShareHandler;

/**
 * A place content can be shared to; available unless a target says otherwise.
 */
public abstract class ShareTarget implements ShareHandler {
    public boolean isAvailable() {
        return true;
    }
}
