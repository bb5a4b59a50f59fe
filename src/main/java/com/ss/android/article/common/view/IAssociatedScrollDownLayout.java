package com.ss.android.article.common.view;

/**
 * A page whose list a ScrollDownLayout above it follows when scrolled.
 */
public interface IAssociatedScrollDownLayout {
    void associateScrollDownLayout();
}
