/*
 * Joins API paths onto fixed server base strings by plain concatenation with no separator added,
 * so each path must begin with a slash; buildUrl and buildHttpUrl both use the plain-HTTP base and
 * buildSecureUrl uses the HTTPS one.
 */
package com.ss.android.common.util;

public class ApiUrls {
    private static final String HTTP_API_SERVER = "http://service.example";
    private static final String API_SERVER = "https://service.example";
    private static final String SECONDARY_SERVER = "http://other-service.example";
    private static final String ISUB_SERVER = "http://isub.service.example";

    public static String buildUrl(String api) {
        return HTTP_API_SERVER + api;
    }

    protected static String buildSecureUrl(String api) {
        return API_SERVER + api;
    }

    protected static String buildIsubUrl(String api) {
        return ISUB_SERVER + api;
    }

    protected static String buildSecondaryUrl(String api) {
        return SECONDARY_SERVER + api;
    }

    public static String buildHttpUrl(String api) {
        return HTTP_API_SERVER + api;
    }

    /**
     * These constants are computed once, at class initialization, through buildUrl, so they always
     * carry the plain-HTTP base.
     */
    public static final String LOCATION_SUBMIT_PATH = buildUrl("/location/suloin/");
    public static final String LOCATION_UPDATE_PATH = buildUrl("/location/suusci/");
    public static final String LOCATION_CANCEL_PATH = buildUrl("/location/cancel/");
}
