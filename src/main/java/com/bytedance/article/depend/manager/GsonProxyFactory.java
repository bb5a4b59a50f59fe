package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Makes the one GsonProxy, with its Gson adapter loaded.
 */
final class GsonProxyFactory extends Singleton<GsonProxy> {

    @Override
    protected GsonProxy create() {
        GsonProxy proxy = new GsonProxy();
        proxy.load();
        return proxy;
    }
}
