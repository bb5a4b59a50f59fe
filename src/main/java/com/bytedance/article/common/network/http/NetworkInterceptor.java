/*
 * Adapts retrofit2's Client to the app's router. Executing a request is delegated entirely to the
 * NetworkClient chosen per URL.
 */
package com.bytedance.article.common.network.http;

import com.bytedance.article.common.network.HttpClientRouter;
import com.ss.android.common.net.NetworkClient;

import java.io.IOException;

import retrofit2.client.Client;
import retrofit2.client.Request;
import retrofit2.client.Response;

/**
 * Hands each request to the client HttpClientRouter picks for chain.getUrl().
 */
public class NetworkInterceptor implements Client {
    @Override
    public Response execute(Request chain) throws IOException {
        NetworkClient client = HttpClientRouter.getClient(chain.getUrl());
        // If the router finds no client, execute returns null rather than throwing.
        return client != null ? client.intercept(chain) : null;
    }
}
