/*
 * Describes the article table to the generic ItemStore: table "v30_article", the column list from
 * ArticleDataStore, and row conversion delegated to the owning store's readArticle. It marks the
 * table as a permanent table of items.
 */
package com.ss.android.article.base.feature.app.db;

import android.database.Cursor;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.db.ItemStore;
import com.ss.android.model.BaseItem;

class ArticleStoreAdapter implements ItemStore.TableInfo {
    final ArticleDataStore store;

    ArticleStoreAdapter(ArticleDataStore store) {
        this.store = store;
    }

    public Article toArticle(Cursor cursor) {
        return store.readArticle(cursor);
    }

    @Override
    public String getTableName() {
        return "v30_article";
    }

    @Override
    public BaseItem fromCursor(Cursor cursor) {
        // Returns an Article typed as BaseItem so ItemStore can handle it alongside other item
        // types.
        return toArticle(cursor);
    }

    @Override
    public String[] getColumns() {
        return ArticleDataStore.ARTICLE_COLUMNS;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }

    @Override
    public boolean isItemTable() {
        return true;
    }

}
