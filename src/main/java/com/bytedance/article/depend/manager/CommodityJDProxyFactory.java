/*
 * Builds a new CommodityJDProxy with its no-argument constructor for the Singleton base's create
 * hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the CommodityJDProxy behind CommodityJDProxy.get().
 */
final class CommodityJDProxyFactory extends Singleton<CommodityJDProxy> {

    @Override
    protected CommodityJDProxy create() {
        return new CommodityJDProxy();
    }
}
