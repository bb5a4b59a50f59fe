/*
 * Supplies a new NetworkInterceptor on every get() call, so each caller receives its own Client.
 */
package com.bytedance.article.common.network.utils;

import com.bytedance.article.common.network.http.NetworkInterceptor;

import retrofit2.client.Client;

final class InterceptorFactoryPrimary implements Client.Provider {
    @Override
    public Client get() {
        return new NetworkInterceptor();
    }
}
