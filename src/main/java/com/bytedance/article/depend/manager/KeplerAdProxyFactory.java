/*
 * Builds a new KeplerAdProxy with its no-argument constructor for the Singleton base's create
 * hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the KeplerAdProxy behind KeplerAdProxy.get().
 */
final class KeplerAdProxyFactory extends Singleton<KeplerAdProxy> {

    @Override
    protected KeplerAdProxy create() {
        return new KeplerAdProxy();
    }
}
