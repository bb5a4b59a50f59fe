/*
 * An empty package-private class with no fields or methods.
 */
package com.ss.android.article.base.ui;

class EmptyHolder {
}
