/*
 * Holds one int switch value in a public field that callers can change.
 */
package com.bytedance.article.common.metrics;

import android.support.annotation.NonNull;

public class LogSenderSwitchEvent {
    public int value;

    public LogSenderSwitchEvent(@NonNull int switchValue) {
        this.value = switchValue;
    }
}
