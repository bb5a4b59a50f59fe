package com.bytedance.article.plugin.depend;

/**
 * The app-data module's bridge to the plugins.
 */
public class AppDataDepend extends BaseDepend {
    private static final AppDataDepend sInstance = new AppDataDepend();

    public static AppDataDepend get() {
        return sInstance;
    }
}
