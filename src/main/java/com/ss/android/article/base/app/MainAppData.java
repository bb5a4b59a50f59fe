/*
 * Extends AppData with a second key and the activity class used to build launch intents.
 * checkAbArchitecture returns the shared sInstance cast to this type and throws
 * IllegalStateException when it is unset or another subclass.
 */
package com.ss.android.article.base.app;

import android.content.Intent;

import com.ss.android.common.AppContextProvider;

public class MainAppData extends AppData {
    protected final String appKey2;
    private Class<?> mainActivityClass;

    public MainAppData(AppContextProvider contextProvider, String appName, String appKey2, String wxAppId, Class<?> mainActivityClass) {
        super(contextProvider, appName, wxAppId);
        this.appKey2 = appKey2;
        this.mainActivityClass = mainActivityClass;
    }

    public static MainAppData checkAbArchitecture() {
        if (!(sInstance instanceof MainAppData)) {
            throw new IllegalStateException("SingleAppData not init or invalid");
        }
        return (MainAppData) sInstance;
    }

    /**
     * Builds an explicit intent for the stored activity class from mContext; no login state is
     * read here.
     */
    public Intent refreshLoginUserState() {
        return new Intent(mContext, mainActivityClass);
    }
}
