/*
 * Empty model type with no fields or methods.
 */
package com.ss.android.article.base.feature.model.card;

public class TabListItem {
}
