package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;


/**
 * Supplies the Zip4JProxy behind Zip4JProxy.get(), and create delegates to createProxy.
 */
final class Zip4JProxyFactory extends Singleton {

    /**
     * Creates a new instance
     */
    protected Zip4JProxy createProxy() {
        return new Zip4JProxy();
    }

    @Override
    protected Object create() {
        return createProxy();
    }

}
