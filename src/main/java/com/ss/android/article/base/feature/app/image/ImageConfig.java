/*
 * An empty class with no fields or methods, holding no state.
 */
package com.ss.android.article.base.feature.app.image;

public class ImageConfig {
}
