package com.bytedance.article.plugin.depend;

/**
 * The event module's bridge to the plugins.
 */
public class EventDepend extends BaseDepend {
    private static final EventDepend sInstance = new EventDepend();

    public static EventDepend get() {
        return sInstance;
    }
}
