/*
 * Builds a new BaiduProfileProxy with its no-argument constructor when the Singleton base calls
 * the create hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the BaiduProfileProxy behind BaiduProfileProxy.get().
 */
final class BaiduProfileProxyFactory extends Singleton<BaiduProfileProxy> {

    @Override
    protected BaiduProfileProxy create() {
        return new BaiduProfileProxy();
    }
}
