/*
 * Holds four title text sizes, indexed by the font size mode that RelatedItemViewHolder reads.
 */
package com.ss.android.article.base.feature.detail.presenter;

public class TextSizeOptions {
    public static final int[] textSizes = {15, 14, 16, 17};
}
