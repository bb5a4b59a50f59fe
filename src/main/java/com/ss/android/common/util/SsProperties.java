/*
 * Lazily loads the ss.properties asset once into a process-wide singleton and serves its entries
 * by key. getInstance builds the instance under a class lock with a double check, so the Context
 * matters only on the very first call. A load failure is printed and leaves the Properties empty,
 * after which every lookup returns null or the given default.
 */
package com.ss.android.common.util;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import java.io.InputStream;
import java.util.Properties;

public class SsProperties {
    /**
     * volatile makes the double-checked publish in getInstance see a fully built instance.
     */
    private static volatile SsProperties INSTANCE;
    private Properties properties;

    private Object getValue(String key) {
        Object value = null;
        try {
            if (properties.containsKey(key)) {
                value = properties.get(key);
            }
            if (Logger.isDebug()) {
                Logger.debug("TtProperties", key + " = " + value);
            }
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    public Object getRaw(String key) {
        return getValue(key);
    }

    public String getString(String key, String defaultValue) {
        Object value = getValue(key);
        // A missing key or a value that is not a String gives defaultValue.
        return value instanceof String ? (String) value : defaultValue;
    }

    private SsProperties(Context context) {
        properties = new Properties();
        InputStream inputStream = null;
        try {
            // The asset is opened through the application context, and the stream is closed in the
            // finally block even when load fails.
            inputStream = context.getApplicationContext().getAssets().open("ss.properties");
            properties.load(inputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static SsProperties getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SsProperties.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SsProperties(context);
                }
            }
        }
        return INSTANCE;
    }
}
