package com.bytedance.article.plugin.depend;

/**
 * The account module's bridge to the plugins.
 */
public class AccountDepend extends BaseDepend {
    private static final AccountDepend sInstance = new AccountDepend();

    public static AccountDepend get() {
        return sInstance;
    }
}
