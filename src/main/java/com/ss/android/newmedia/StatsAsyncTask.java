/*
 * A background task that fills a fresh map with AppLog's common parameters and saves it through
 * CommonParamsHelper with the owner's context, off the main thread. It produces no result.
 */
package com.ss.android.newmedia;

import android.os.AsyncTask;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.CommonParamsHelper;

import java.util.HashMap;

class StatsAsyncTask extends AsyncTask<Void, Void, Void> {

    final MediaAppData owner;

    StatsAsyncTask(MediaAppData owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HashMap<String, String> m = new HashMap<>();
        AppLog.putCommonParams(m);
        CommonParamsHelper.saveParams(owner.mContext, m);
        return null;
    }
}
