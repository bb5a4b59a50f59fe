package com.bytedance.article.common.network;

import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.net.NetworkClientFactory;

/**
 * Picks the client for a Retrofit call's URL.
 */
public class HttpClientRouter {
    public static NetworkClient getClient(String url) {
        return NetworkClientFactory.getClient(url);
    }
}
