/*
 * Builds a new CommodityBCProxy with its no-argument constructor for the Singleton base's create
 * hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the CommodityBCProxy behind CommodityBCProxy.get().
 */
final class CommodityBCProxyFactory extends Singleton<CommodityBCProxy> {

    @Override
    protected CommodityBCProxy create() {
        return new CommodityBCProxy();
    }
}
