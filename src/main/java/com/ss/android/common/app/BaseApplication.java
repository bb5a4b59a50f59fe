/*
 * Application base that exposes itself as a static context once onCreate has run, and lets
 * startActivity be called on it without the caller setting FLAG_ACTIVITY_NEW_TASK.
 */
package com.ss.android.common.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.AppContextProvider;

/**
 * 改造点：
 *   1、startActivity时，缺少FLAG_ACTIVITY_NEW_TASK则补上
 *   2、getAppContext()方法，返回整个Application级上下文Context
 * */
public abstract class BaseApplication extends Application implements AppContextProvider {

    private static Context appContext;  //整个Application级上下文Context
    protected static BaseApplication instance;

    public BaseApplication() {
    }

    // 返回application实例;
    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Null until onCreate has run.
        return appContext;
    }

    // 程序创建地时候被调用
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    public void startActivity(Intent intent) {
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK makes
        // Android throw, so the flag is added to the caller's intent in place.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
}
