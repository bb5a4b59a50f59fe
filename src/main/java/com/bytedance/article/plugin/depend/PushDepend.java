package com.bytedance.article.plugin.depend;

/**
 * The push module's bridge to the plugins.
 */
public class PushDepend extends BaseDepend {
    private static final PushDepend sInstance = new PushDepend();

    public static PushDepend get() {
        return sInstance;
    }
}
