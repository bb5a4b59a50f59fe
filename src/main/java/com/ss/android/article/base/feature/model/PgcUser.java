/*
 * Empty model type with no fields or methods.
 */
package com.ss.android.article.base.feature.model;

public class PgcUser {
}
