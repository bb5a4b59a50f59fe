/*
 * An empty class, with no fields or methods of its own.
 */
package com.ss.android.article.base.feature.feed;

public class CellActionCallback {
}
