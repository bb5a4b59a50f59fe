/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ss.android.account.customview.slidingdrawer;

class SlidingDrawerHolder {
}
