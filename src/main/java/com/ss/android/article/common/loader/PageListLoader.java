/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ss.android.article.common.loader;

public class PageListLoader {
}
