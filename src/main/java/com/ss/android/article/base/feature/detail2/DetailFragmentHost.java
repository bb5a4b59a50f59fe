package com.ss.android.article.base.feature.detail2;

/**
 * An activity that holds a detail content fragment and answers the detail view's questions for
 * it (group id, ad placement, current position ...).
 */
public interface DetailFragmentHost extends DetailView {
}
