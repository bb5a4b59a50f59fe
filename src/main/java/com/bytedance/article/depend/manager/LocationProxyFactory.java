/*
 * Builds a new LocationProxy with its no-argument constructor for the Singleton base's create
 * hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the LocationProxy behind LocationProxy.get().
 */
final class LocationProxyFactory extends Singleton<LocationProxy> {

    @Override
    protected LocationProxy create() {
        return new LocationProxy();
    }
}
