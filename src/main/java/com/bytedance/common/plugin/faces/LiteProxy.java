package com.bytedance.common.plugin.faces;

/**
 * Stand-in for the front of the downloadable "lite" plugin. The plugin's own services (location
 * through a map SDK) cannot be had here, so this front offers none of them: callers that look for
 * one (LocationProxy checks for ILocation) go without.
 */
public class LiteProxy {

    private static final LiteProxy sInstance = new LiteProxy();

    public static LiteProxy inst() {
        return sInstance;
    }
}
