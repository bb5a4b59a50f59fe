/*
 * Builds a new HttpResponseCacheProxy with its no-argument constructor when the Singleton base
 * calls the create hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the HttpResponseCacheProxy behind HttpResponseCacheProxy.get().
 */
final class HttpResponseCacheProxyFactory extends Singleton<HttpResponseCacheProxy> {

    @Override
    protected HttpResponseCacheProxy create() {
        return new HttpResponseCacheProxy();
    }
}
