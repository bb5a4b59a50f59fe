/*
 * Robolectric tests that build MainActivity against a StubServer applied once per class, then move
 * the main looper forward by hand through idle. One test checks that the pager has one page per
 * category selected in CategoryManager, and that picking a tab changes the current page. The other
 * clicks the title-bar views and reads each started activity. The page helper finds a fragment by
 * taking the category key at a pager position from the selected categories' values in iteration
 * order. It therefore treats that order as the pager's order.
 */
package com.ss.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.activity.ArticleRecentFragment;
import com.ss.android.article.base.feature.main.CategoryPage;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;
import com.ss.android.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The main screen shows a tab per category CategoryManager gives, over a pager of
 * the feed pages of those categories; its title bar leads to Mine and Search.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test of the class, so every test finds the server already started
        // and applied.
        StubServer.startAndApply();
    }

    @Before
    public void frames() {
        // With frames paused, frame callbacks run only as the main looper's clock is advanced by
        // idle, not as soon as they are posted.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void categoryTabsOverTheirFeedPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1500 ms of looper time lets the categories and pages settle before counting. More than
        // one category is needed because tab 1 is selected later.
        idle(1500);
        int categories = CategoryManager.getInstance(main).mSelectedCategories.size();
        assertTrue("categories", categories > 1);

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        assertEquals(categories, pager.getAdapter().getCount());
        assertNotNull(main.findViewById(R.id.category_strip));

        // the page shown is the first category's feed, and it is the primary page
        ArticleRecentFragment first = page(main, pager.getCurrentItem());
        // The category the fragment was created with, read from its "category" argument, must
        // match the category it reports as a CategoryPage.
        assertEquals(first.getArguments().getString("category"), ((CategoryPage) first).getCategory());
        assertTrue(main.isCurrentPage((CategoryPage) first));

        // another tab: its page becomes the current one
        main.onTabSelected(1);
        // Selecting the tab may post work, so 500 ms of looper time runs before the pager's
        // current item is read.
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.isCurrentPage((CategoryPage) page(main, 1)));
    }

    @Test
    public void theTitleBarLeadsToMineAndSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        main.findViewById(R.id.main_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ss.android.article.base.feature.search.SearchActivity", search.getComponent().getClassName());
        main.findViewById(R.id.main_mine).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ss.android.mine.MineActivity", mine.getComponent().getClassName());
    }

    private static ArticleRecentFragment page(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        // Turns the selected categories' values into an array and takes the key at the position. A
        // position at or past the array's size throws ArrayIndexOutOfBoundsException rather than
        // the AssertionError below.
        String key = CategoryManager.getInstance(main).mSelectedCategories.values().toArray(
                new com.ss.android.article.base.feature.model.ActionItem[0])[position].key;
        // Searches every fragment the support manager holds, because the pager can keep several
        // feed pages attached. The first one whose category equals the key is returned.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleRecentFragment && key.equals(((CategoryPage) fragment).getCategory())) {
                return (ArticleRecentFragment) fragment;
            }
        }
        // Reached when no attached fragment carries the key, for example a page the pager has not
        // created. The child count shows how many pages exist.
        throw new AssertionError("no page for " + key + " among " + pager.getChildCount() + " pager children");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due in that span. For
        // example, idle(500) runs anything posted with a delay of up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
