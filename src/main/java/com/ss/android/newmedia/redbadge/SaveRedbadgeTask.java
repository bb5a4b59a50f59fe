/*
 * Background thread that copies a RedbadgeConfig's current switch and args into RedbadgeSetting;
 * the switch is saved as true only when desktopRedBadgeShow is positive.
 */
package com.ss.android.newmedia.redbadge;

import com.bytedance.common.plugin.interfaces.pushmanager.setting.RedbadgeSetting;
import com.bytedance.common.utility.concurrent.ThreadPlus;

class SaveRedbadgeTask extends ThreadPlus {

    final RedbadgeConfig owner;

    SaveRedbadgeTask(RedbadgeConfig part) {
        owner = part;
    }

    @Override
    public void run() {
        super.run();

        // The fields are read when the thread runs, so changes made between start() and this point
        // are saved as well.
        RedbadgeSetting.getInstance(owner.appContext).setIsDesktopRedBadgeShow(owner.desktopRedBadgeShow > 0);
        RedbadgeSetting.getInstance(owner.appContext).setDesktopRedBadgeArgs(owner.desktopRedBadgeArgs);
    }
}
