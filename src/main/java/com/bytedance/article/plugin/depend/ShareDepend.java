package com.bytedance.article.plugin.depend;

/**
 * The share module's bridge to the plugins.
 */
public class ShareDepend extends BaseDepend {
    private static final ShareDepend sInstance = new ShareDepend();

    public static ShareDepend get() {
        return sInstance;
    }
}
