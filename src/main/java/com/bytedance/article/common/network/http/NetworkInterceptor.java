package com.bytedance.article.common.network.http;

import com.bytedance.article.common.network.HttpClientRouter;
import com.bytedance.frameworks.baselib.network.http.NetworkClient;

import java.io.IOException;

import retrofit2.a.a;
import retrofit2.a.c;
import retrofit2.a.e;

/**
 * Hands each request to the client HttpClientRouter picks for chain.b().
 */
public class NetworkInterceptor implements a {
    @Override
    public e a(c chain) throws IOException {
        NetworkClient client = HttpClientRouter.getClient(chain.b());
        // Returns null when the router has no client.
        return client != null ? client.intercept(chain) : null;
    }
}
