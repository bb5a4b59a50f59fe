package com.bytedance.common.plugin;

import com.bytedance.common.plugin.attribute.PluginAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

/** The plugins an app declares, by package, and the update answer used before any check. */
public class BasePluginConfig {
    public static final Map<String, PluginAttribute> pluginAttributes = new LinkedHashMap<String, PluginAttribute>();
    public static String defaultUpdateConfig;
}
