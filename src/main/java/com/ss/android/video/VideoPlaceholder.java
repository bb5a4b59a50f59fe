/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.ss.android.video;

class VideoPlaceholder {
}
