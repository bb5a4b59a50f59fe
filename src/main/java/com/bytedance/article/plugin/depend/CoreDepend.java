package com.bytedance.article.plugin.depend;

/**
 * The core module's bridge to the plugins.
 */
public class CoreDepend extends BaseDepend {
    private static final CoreDepend sInstance = new CoreDepend();

    public static CoreDepend get() {
        return sInstance;
    }
}
