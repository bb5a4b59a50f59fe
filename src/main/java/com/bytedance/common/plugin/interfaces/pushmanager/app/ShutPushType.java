package com.bytedance.common.plugin.interfaces.pushmanager.app;

/** What turning push off does: the app filters messages, or the push service is stopped. */
public enum ShutPushType {
    BACK_CONTROL,
    CLOSE_SERVICE
}
