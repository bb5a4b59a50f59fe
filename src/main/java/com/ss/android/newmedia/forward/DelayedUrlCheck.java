/*
 * Runs after the delay chosen by WapStatHelper and starts a background fail report for a URL only
 * if that URL is still in the helper's pending set.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;

import com.bytedance.common.utility.concurrent.AsyncTaskUtils;

class DelayedUrlCheck implements Runnable {
    final Context context;
    final WapStatHelper owner;
    final String url;

    DelayedUrlCheck(WapStatHelper helper, String url, Context applicationContext) {
        this.owner = helper;
        this.url = url;
        this.context = applicationContext;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Still pending after the delay: the page never finished loading
        if (this.owner.pendingUrls.remove(this.url)) {
            // Because remove succeeds for only one caller, a URL that finished in time, or was
            // already reported, is never reported again by this check.
            AsyncTaskUtils.executeAsyncTask(this.owner.new UrlFailReporter(this.url, this.context), new Void[0]);
        }
    }
}
