/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.ss.android.presenter.adapter;

public class PageListAdapter {
}
