package com.ss.android.common.net;

/**
 * Picks the client that executes a request; every URL goes to the default client.
 */
public class NetworkClientFactory {
    public static NetworkClient getClient(String url) {
        return getDefaultClient();
    }

    public static NetworkClient getDefaultClient() {
        return NetworkClient.getDefault();
    }
}
