package com.ss.android.common;

import android.content.Context;

/**
 * What the application tells the reporting, settings and network code about itself: its ids,
 * versions and channels.
 */
public interface AppContextProvider {
    Context getContext();

    String getAppName();

    /** The key the feedback service knows this app by. */
    String getFeedbackAppKey();

    int getAid();

    String getAppFlavor();

    String getAppLabel();

    String getChannel();

    String getTweakedChannel();

    String getSubChannel();

    String getVersion();

    String getVersionName();

    int getVersionCode();

    int getAppVersionCode();

    int getUpdateVersionCode();

    int getUpdateVersion();

    int getPackageVersionCode();

    int getPackageVersion();

    String getPackageVersionName();

    String getSubVersion();

    /**
     * Named so as not to clash with the platform ContextWrapper.getUserId().
     */
    long getUserIdValue();

    String getExtraInfo();

    String getExtraToken();

    String getDeviceIdValue();

    /**
     * The version of the web page scripts the app ships as an asset.
     */
    int getAssetJsVersion();
}
