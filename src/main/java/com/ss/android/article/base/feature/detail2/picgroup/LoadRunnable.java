/*
 * Runnable that calls the fragment's getUrlStatKey with an empty string.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

class LoadRunnable implements Runnable {
    final PicGroupDetailFragment host;

    LoadRunnable(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.getUrlStatKey("");
    }
}
