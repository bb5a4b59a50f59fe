/*
 * Declares one method that supplies a category name as a string.
 */
package com.ss.android.article.base.feature.feed;

public interface CategoryProvider {
    public String getCategoryName();
}
