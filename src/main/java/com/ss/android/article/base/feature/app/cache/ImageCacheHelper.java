/*
 * Declares an empty public class with no fields, methods or state of its own.
 */
package com.ss.android.article.base.feature.app.cache;

public class ImageCacheHelper {
}
