package com.bytedance.article.common.network.utils;

import com.bytedance.article.common.network.http.NetworkInterceptor;

import retrofit2.a.a;
import retrofit2.a.a.a_2;

/**
 * Returns a new NetworkInterceptor on each call, with no shared state.
 */
final class InterceptorFactoryPrimary implements a_2 {
    @Override
    public a a() {
        return new NetworkInterceptor();
    }
}
