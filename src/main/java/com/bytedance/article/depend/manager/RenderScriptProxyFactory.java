/*
 * Builds a new RenderScriptProxy with its no-argument constructor when the Singleton base calls
 * the create hook.
 */
package com.bytedance.article.depend.manager;

import com.ss.android.common.util.Singleton;

/**
 * Supplies the RenderScriptProxy behind RenderScriptProxy.get().
 */
final class RenderScriptProxyFactory extends Singleton<RenderScriptProxy> {

    @Override
    protected RenderScriptProxy create() {
        return new RenderScriptProxy();
    }
}
