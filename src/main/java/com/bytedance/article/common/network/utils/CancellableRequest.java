/*
 * Pairs a retrofit2 Call with its URL string so the in-flight request can be exposed as a
 * RequestHandle that reports its URI and can be cancelled.
 */
package com.bytedance.article.common.network.utils;

import com.bytedance.frameworks.baselib.network.http.RequestHandle;

import java.net.URI;

import retrofit2.Call;

final class CancellableRequest implements RequestHandle {
    final String url;
    final Call call;

    CancellableRequest(String url, Call call) {
        this.url = url;
        this.call = call;
    }

    @Override
    public URI getUri() {
        // URI.create throws IllegalArgumentException if the stored string is not a valid URI.
        return URI.create(this.url);
    }

    @Override
    public void cancel() {
        // Cancelling is best effort: a null call is skipped and anything thrown is swallowed.
        try {
            if (call != null) {
                call.cancel();
            }
        } catch (Throwable throwable) {
        }
    }
}
