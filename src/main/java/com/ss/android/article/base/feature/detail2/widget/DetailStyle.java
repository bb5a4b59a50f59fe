package com.ss.android.article.base.feature.detail2.widget;

/**
 * How the detail bars are drawn: the native picture gallery or a gallery shown as a web page.
 */
public enum DetailStyle {
    NATIVE_PICGROUP_STYLE,
    WAP_PICGROUP_STYLE
}
