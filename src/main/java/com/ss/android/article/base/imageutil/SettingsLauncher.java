/*
 * Opens the settings screen by its class name, adding a "tag" extra only when the tag is
 * non-empty. A null context does nothing.
 */
package com.ss.android.article.base.imageutil;

import android.content.Context;
import android.content.Intent;

import com.bytedance.common.utility.StringUtils;

public class SettingsLauncher {

    public static void openSettings(Context context, String tag) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.ss.android.mine.BaseSettingActivity");
            if (!StringUtils.isEmpty(tag)) {
                intent.putExtra("tag", tag);
            }
            context.startActivity(intent);
        }
    }
}
