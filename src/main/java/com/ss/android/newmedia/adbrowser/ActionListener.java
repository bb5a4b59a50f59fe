/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.ss.android.newmedia.adbrowser;

public interface ActionListener {
    public void onAction();
}
