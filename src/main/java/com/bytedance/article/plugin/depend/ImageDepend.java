package com.bytedance.article.plugin.depend;

/**
 * The image module's bridge to the plugins.
 */
public class ImageDepend extends BaseDepend {
    private static final ImageDepend sInstance = new ImageDepend();

    public static ImageDepend get() {
        return sInstance;
    }
}
