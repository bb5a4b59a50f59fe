/*
 * Registers the lite plugin with the shared plugin configuration. register adds its attribute to
 * pluginAttributes, whose keys doInstall later installs, and sets the default update config.
 * UpdateCallback.onRegisterPlugins calls it when the update manager asks for plugins.
 */
package com.ss.android.newmedia.plugin;

import com.bytedance.common.plugin.BasePluginConfig;
import com.bytedance.common.plugin.attribute.PluginAttribute;
import com.bytedance.common.plugin.framework.model.ProcessType;
import com.bytedance.common.plugin.framework.model.ResourceType;

/**
 * 公共基础包插件化内部配置信息
 */
public class LitePluginConfig extends BasePluginConfig {
    public static void register() {
        pluginAttributes.put("com.bytedance.common.plugin.lite", new PluginAttribute("com.bytedance.common.plugin.lite", "com.bytedance.common.plugin.faces.LiteProxy", ResourceType.PLUGIN, ProcessType.WORK));
        // Default update payload holding a single plugin entry. Its package name and proxy class
        // match the attribute registered above, so the two have to be changed together.
        defaultUpdateConfig = "{\n" +
                "    \"message\": \"success\", \n" +
                "    \"data\": {\n" +
                "        \"update_plugins\": [\n" +
                "            {\n" +
                "                \"package_name\": \"com.bytedance.common.plugin.lite\", \n" +
                "                \"proxy_class\": \"com.bytedance.common.plugin.faces.LiteProxy\", \n" +
                "                \"plugin_class\": \"com.bytedance.common.plugin.lite.LitePlugin\", \n" +
                "                \"apk_version_code\": 100, \n" +
                "                \"apk_md5\": \"43cdd9dc463c09065a29402d22875097\", \n" +
                "                \"resources_type\": 1, \n" +
                "                \"process_type\": 2, \n" +
                "                \"process_name_suffix\": \":pushservice\", \n" +
                "                \"download_url\": \"http://cdn.example/site/download/app/pl/news_lite/100/ss_plugin_lite_100.pl\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";

    }
}
