package com.bytedance.frameworks.core.http;

import com.bytedance.frameworks.core.upload.EventUploader;

/**
 * The handler that sends the event uploads, set once by the application.
 */
public class RequestInterceptors {
    private static volatile EventUploader.RequestHandler sInterceptor;

    public static void setInterceptor(EventUploader.RequestHandler interceptor) {
        sInterceptor = interceptor;
    }

    public static EventUploader.RequestHandler getInterceptor() {
        return sInterceptor;
    }
}
