/*
 * Passes the tab-visibility flag straight to the setting activity's static settings-changed
 * setter.
 */
package com.ss.android.mine;

import com.ss.android.article.common.module.MineDepend;

public class MineSettingsCallback implements MineDepend {
    @Override
    public void setTabVisible(boolean visible) {
        BaseSettingActivity.setSettingsChanged(visible);
    }
}
