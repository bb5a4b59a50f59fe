package com.bytedance.article.common.monitor;

/**
 * Stand-in for the monitor SDK's module registry: the modules of this build are loaded on demand
 * by their managers, so there is nothing to register.
 */
public class ArticleModules {
    public static void init() {
    }
}
