package com.bytedance.article.plugin.depend;

/**
 * Stand-in for a plugin's dependency bridge. The plugins' code is built into this app, so a
 * module is ready as soon as it is loaded; loading only marks it.
 */
public abstract class BaseDepend {
    private volatile boolean loaded;

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
