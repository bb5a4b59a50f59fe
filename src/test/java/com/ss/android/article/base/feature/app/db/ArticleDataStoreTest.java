/*
 * Checks ArticleDataStore through its shared instance. Tests build cells with helpers, write them
 * with saveCells or appendCells, and read them back with queryCells. A time cursor pages the rows,
 * and a one-slot array reports whether older rows remain.
 */
package com.ss.android.article.base.feature.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local cache's rules: a category's cells newest first in pages, a refresh replacing, no cell twice. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDataStoreTest {
    private ArticleDataStore store;

    @Before
    public void open() {
        // Each test uses its own category ("news", "sports"), so rows written by one test never
        // show up in the other's queries.
        store = ArticleDataStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Passes groupId twice to the Article constructor and puts the same behotTime on both the
     * article and the cell, so a cell queried at time 500 carries "title 500".
     */
    private static CellRef cell(String category, long groupId, long behotTime) {
        Article article = new Article(groupId, groupId, 1);
        article.title = "title " + groupId;
        article.source = "source";
        article.behotTime = behotTime;
        return new CellRef(category, behotTime, article);
    }

    /**
     * Uses each time as the group id too, so the same time saved in two calls means the same
     * article, which the no-duplicate check relies on.
     */
    private static List<CellRef> cells(String category, long... times) {
        List<CellRef> list = new ArrayList<>();
        for (long t : times) {
            list.add(cell(category, t, t));
        }
        return list;
    }

    @Test
    public void pagesNewestFirst() {
        // The two numbers after the category are the batch's largest and smallest times, and true
        // is the flag the later test shows dropping the category's earlier rows.
        store.saveCells(cells("news", 100, 200, 300, 400, 500), "news", 500, 100, true, null);
        boolean[] more = new boolean[1];
        // Cursor 0 starts at the newest, so the page is 500, 400, 300; 200 and 100 remain, so
        // more[0] is true.
        List<CellRef> page = store.queryCells(0, 3, "news", more, null);
        assertEquals(3, page.size());
        assertEquals(500, page.get(0).behotTime);
        assertEquals(300, page.get(2).behotTime);
        assertEquals("title 500", page.get(0).article.title);
        assertTrue(more[0]);
        // Passing the previous page's oldest time, 300, as the cursor returns only older rows: 200
        // and 100, with nothing beyond them, so more[0] turns false.
        page = store.queryCells(300, 3, "news", more, null);
        assertEquals(2, page.size());
        assertEquals(200, page.get(0).behotTime);
        assertFalse(more[0]);
    }

    @Test
    public void refreshReplacesAndNothingTwice() {
        store.saveCells(cells("sports", 10, 20, 30), "sports", 30, 10, true, null);
        // the same cells again (a refresh overlapping the cache) keep one row each
        store.saveCells(cells("sports", 20, 30, 40), "sports", 40, 20, false, null);
        store.appendCells(cells("sports", 40));
        // With 10, 20, 30, then 20, 30, 40 saved with false, then 40 appended, each time is kept
        // once: four rows, 40 first and 10 last. A null flag array is accepted.
        List<CellRef> all = store.queryCells(0, 10, "sports", null, null);
        assertEquals(4, all.size());
        assertEquals(40, all.get(0).behotTime);
        assertEquals(10, all.get(3).behotTime);
        // a full refresh drops what was cached
        store.saveCells(cells("sports", 50), "sports", 50, 50, true, null);
        assertEquals(1, store.queryCells(0, 10, "sports", null, null).size());
        // categories keep their own cells
        assertTrue(store.queryCells(0, 10, "other", null, null).isEmpty());
    }
}
