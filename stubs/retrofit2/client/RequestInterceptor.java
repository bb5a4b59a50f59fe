// Stand-in for the maker's Retrofit fork (not published): sees each request before it is sent and each response after it is converted.
package retrofit2.client;

public interface RequestInterceptor {
    void interceptRequest(RequestBuilder request);

    /**
     * Throwing here makes the call fail with that throwable.
     */
    void interceptResponse(Request request, retrofit2.Response<?> response) throws Throwable;
}
