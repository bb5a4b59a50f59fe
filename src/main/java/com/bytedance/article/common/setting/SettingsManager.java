package com.bytedance.article.common.setting;

/**
 * Gives the settings object of a class: its generated "$$Impl" subclass, which knows how to load,
 * save and update the annotated fields.
 */
public class SettingsManager {
    /**
     * Null when the class has no usable generated subclass.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ISettings> T obtain(Class<T> settingsClass) {
        try {
            return (T) Class.forName(settingsClass.getName() + "$$Impl").newInstance();
        } catch (Throwable t) {
            return null;
        }
    }
}
