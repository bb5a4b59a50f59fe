/*
 * Event object carrying a single int value, fixed at construction.
 */
package com.ss.android.article.base.feature.detail2.event;

public class PageEvent {
    public int value;

    public PageEvent(int value) {
        this.value = value;
    }
}
