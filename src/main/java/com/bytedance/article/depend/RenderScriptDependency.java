package com.bytedance.article.depend;

/**
 * The RenderScript plug-in's entry, loaded by RenderScriptProxy when the plug-in is present.
 */
public interface RenderScriptDependency {
}
