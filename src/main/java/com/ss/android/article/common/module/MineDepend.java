/*
 * Contract for toggling tab visibility, implemented by MineManager.
 */
package com.ss.android.article.common.module;

public interface MineDepend {
    void setTabVisible(boolean visible);
}
