package com.ss.android.article.base.feature.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category list: the built-in defaults at once, then the server's list (its default_add ones selected, the others new). */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Test
    public void defaultsThenSyncedFromServer() throws Exception {
        Application app = FeedEnv.start();
        final CategoryManager manager = CategoryManager.getInstance(app);
        // the built-in (or cached) selection first, __all__ first
        FeedEnv.waitFor(() -> !manager.mSelectedCategories.isEmpty());
        assertEquals("__all__", manager.mSelectedCategories.keySet().iterator().next());
        // the server keeps the sent ones it knows and offers the others as new
        FeedEnv.waitFor(() -> !manager.mSelectedCategories.containsKey("news_hot"));
        assertTrue(manager.mSelectedCategories.containsKey("news_sports"));
        assertTrue(manager.getSubscribeList(true).contains("news_sports"));
        assertFalse(manager.mSelectedCategories.containsKey("news_tech"));
        assertEquals("Tech", manager.getCategory("news_tech").label);
        assertTrue(manager.getCategory("news_tech").checked);
    }
}
