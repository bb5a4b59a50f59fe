/*
 * Single-method callback interface whose onRefresh takes no arguments and returns nothing.
 */
package com.ss.android.newmedia.adbrowser;

public interface RefreshListener {
    public void onRefresh();
}
