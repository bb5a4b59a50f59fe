/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ss.android.article.common.entity;

public class ConcernEntity {
}
