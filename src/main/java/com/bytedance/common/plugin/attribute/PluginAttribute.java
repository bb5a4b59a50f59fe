package com.bytedance.common.plugin.attribute;

import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.model.ResourceType;

/** A declared plugin: its package, the class that fronts it, its resources and its process. */
public class PluginAttribute {
    public final String packageName;
    public final String proxyClass;
    public final ResourceType resourceType;
    public final ProcessType processType;

    public PluginAttribute(String packageName, String proxyClass, ResourceType resourceType, ProcessType processType) {
        this.packageName = packageName;
        this.proxyClass = proxyClass;
        this.resourceType = resourceType;
        this.processType = processType;
    }
}
