package com.ss.android.article.share.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The utm_source / utm_medium / utm_campaign parameters a shared link carries.
 */
public class UtmMedia implements Serializable {
    private final HashMap<String, String> map = new HashMap<String, String>();

    public Map<String, String> getMap() {
        return map;
    }
}
