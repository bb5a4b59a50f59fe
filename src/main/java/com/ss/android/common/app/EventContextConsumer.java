/*
 * Callback interface that receives an event context as a map of string keys to string values.
 */
package com.ss.android.common.app;

import java.util.Map;

public interface EventContextConsumer {
    void accept(Map<String, String> eventContext);
}
