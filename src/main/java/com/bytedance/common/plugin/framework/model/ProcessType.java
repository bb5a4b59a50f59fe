package com.bytedance.common.plugin.framework.model;

/** The process a plugin runs in: the main one or the ":pushservice" worker. */
public enum ProcessType {
    MAIN,
    WORK
}
