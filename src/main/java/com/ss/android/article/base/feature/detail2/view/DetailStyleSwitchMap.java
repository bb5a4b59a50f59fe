/*
 * Holds a lookup table from DetailStyle ordinals to small case numbers. Only the native and wap
 * picture-group styles are mapped, to 1 and 2, and every other style stays 0.
 */
package com.ss.android.article.base.feature.detail2.view;

import com.ss.android.article.base.feature.detail2.widget.DetailStyle;

// Maps DetailStyle ordinals to switch case indices
class DetailStyleSwitchMap {

    static final int[] $SwitchMap$com$ss$android$article$base$feature$detail2$widget$DetailStyle = new int[DetailStyle.values().length];

    static {
        // Each assignment has its own catch. If either constant is missing from DetailStyle, its
        // entry is skipped and the other is still set.
        try {
            $SwitchMap$com$ss$android$article$base$feature$detail2$widget$DetailStyle[DetailStyle.NATIVE_PICGROUP_STYLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ss$android$article$base$feature$detail2$widget$DetailStyle[DetailStyle.WAP_PICGROUP_STYLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
