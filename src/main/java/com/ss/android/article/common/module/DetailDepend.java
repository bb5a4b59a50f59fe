/*
 * Contract for getting detail navigation info and toggling detail visibility.
 */
package com.ss.android.article.common.module;

import com.ss.android.article.base.feature.detail2.DetailNavigator;

public interface DetailDepend {
    DetailNavigator getDetailInfo();

    void setDetailVisible(boolean visible);
}
