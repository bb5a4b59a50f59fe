package com.bytedance.article.common.network.http;

import retrofit2.Response;
import retrofit2.client.Request;
import retrofit2.client.RequestBuilder;
import retrofit2.client.RequestInterceptor;

/**
 * Base of the API interceptors handed to RetrofitUtils.createApi: it leaves requests and
 * responses as they are, subclasses add their own handling and call super first.
 */
public class BaseInterceptor implements RequestInterceptor {
    @Override
    public void interceptRequest(RequestBuilder request) {
    }

    @Override
    public void interceptResponse(Request request, Response<?> response) throws Throwable {
    }
}
