/*
 * Reports forwarding as disabled: isEnabled unconditionally returns false.
 */
package com.ss.android.newmedia.forward;

public class ForwardSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
