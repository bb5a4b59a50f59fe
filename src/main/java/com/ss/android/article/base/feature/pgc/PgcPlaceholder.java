/*
 * Empty package-private class with no members or behavior.
 */
package com.ss.android.article.base.feature.pgc;

class PgcPlaceholder {
}
