package com.bytedance.article.depend;

import android.content.Context;

/**
 * Weibo SDK hooks. setAdapter accepts another implementation of this same interface.
 */
public interface WeiboDependency {
    void initWeiboSdk(Context context, String appId);

    int getWeiBoSSOReqCode();

    void setAdapter(WeiboDependency adapter);

    void monitorSoLoad(String soName, boolean loadOk);

    boolean canUseWeiBoSso();

    void loggerD(String tag, String msg);

    boolean loggerDebug();

    boolean isNetworkAvailable(Context context);
}
