package com.bytedance.common.plugin.interfaces.pushmanager;

/** The app's hook into the push service's life cycle (the stand-in SDK runs none). */
public interface IPushLifeCycleListener {
}
