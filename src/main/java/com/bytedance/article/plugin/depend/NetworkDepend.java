package com.bytedance.article.plugin.depend;

/**
 * The network module's bridge to the plugins.
 */
public class NetworkDepend extends BaseDepend {
    private static final NetworkDepend sInstance = new NetworkDepend();

    public static NetworkDepend get() {
        return sInstance;
    }
}
