package com.bytedance.common.plugin.framework.model;

/** Where a plugin's resources come from: its own package. */
public enum ResourceType {
    PLUGIN
}
