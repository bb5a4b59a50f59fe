/*
 * Each check reads the online fix flag from the AB settings again on every call, so a changed
 * setting takes effect on the next check.
 */
package com.ss.android.video;

import com.ss.android.article.base.app.AppData;

/**
 * Checks single bits of the online fix flag; a flag value of 1 turns on every fix.
 */
public class VideoFixUtils {

    public static boolean isFixFlag4Enabled() {
        int videoFlag = AppData.getInstance3().getAbSettings().getVideoFixONLineQuestionFlage();
        // A flag of 1 has none of the tested bits, so it is matched on its own. For example, flag
        // 12 has bits 4 and 8 set, so the 4 and 8 checks return true and the 16 and 32 checks
        // false.
        if (videoFlag == 1 || (videoFlag & 4) > 0) {
            return true;
        }
        return false;
    }

    public static boolean isFixFlag8Enabled() {
        int videoFlag = AppData.getInstance3().getAbSettings().getVideoFixONLineQuestionFlage();
        if (videoFlag == 1 || (videoFlag & 8) > 0) {
            return true;
        }

        return false;
    }

    public static boolean isFixFlag16Enabled() {
        int videoFlag = AppData.getInstance3().getAbSettings().getVideoFixONLineQuestionFlage();
        // Flag 16 or 48 passes this check, and 1 passes through the special case.
        if (videoFlag == 1 || (videoFlag & 16) > 0) {
            return true;
        }

        return false;
    }

    public static boolean isFixFlag32Enabled() {
        int videoFlag = AppData.getInstance3().getAbSettings().getVideoFixONLineQuestionFlage();
        // Bit 32 is tested the same way: 32 or 40 pass, while 8 alone does not.
        if (videoFlag == 1 || (videoFlag & 32) > 0) {
            return true;
        }

        return false;
    }
}
