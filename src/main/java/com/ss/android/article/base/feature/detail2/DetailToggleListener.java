/*
 * Single callback for a detail toggle, carrying the isResume flag.
 */
package com.ss.android.article.base.feature.detail2;

public interface DetailToggleListener {

    void onToggled(boolean isResume);
}
