package com.bytedance.article.plugin.depend;

/**
 * The location module's bridge to the plugins.
 */
public class LocationDepend extends BaseDepend {
    private static final LocationDepend sInstance = new LocationDepend();

    public static LocationDepend get() {
        return sInstance;
    }
}
