package com.bytedance.frameworks.baselib.network.http;

import java.net.URI;

/**
 * A request in flight that its starter can cancel.
 */
public interface RequestHandle {
    URI getUri();

    void cancel();
}
