/*
 * Favorites an article by tapping the icon on its page, then checks the result on the favorites
 * screen or in the dialog that appears. The favorites screen is built with Robolectric, and its
 * ListView is polled until it holds at least one row that is neither header nor footer. The static
 * helpers are shared by the tests: list finds the ListView by a depth-first search under the
 * fragment container, and hasText searches a dialog's view tree for a string. The two page tests
 * use different groups, 6103 and 6104.
 */
package com.ss.android.article.base.feature.detail2.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.account.Jobs;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.favorite.FavoriteActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;
import com.ss.android.newmedia.AppConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An article favorited on its page is listed on the favorites screen; the first favorite offers to forward favorites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class FavoriteJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 90000)
    public void favoritedArticleIsListed() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6103L);
        ArticleDetailJobTest.tap(page.getActivity().findViewById(R.id.favor_icon));
        // The model's flag is checked right after the tap, before the favorites screen is built.
        assertTrue(page.article.userRepin);
        final FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        // The list exists before its data arrives. Only a count above headers plus footers shows a
        // real row: with one header and no footer, the count must reach 2.
        FeedEnv.waitFor(() -> list(favorites) != null && list(favorites).getAdapter() != null
                && list(favorites).getAdapter().getCount() > list(favorites).getHeaderViewsCount() + list(favorites).getFooterViewsCount());
        ListView list = list(favorites);
        // Headers come first in the adapter, so the first favorite sits at index
        // getHeaderViewsCount(). It must be the group just favorited.
        assertEquals(6103L, ((CellRef) list.getAdapter().getItem(list.getHeaderViewsCount())).article.groupId);
    }

    @Test(timeout = 60000)
    public void aFirstFavoriteOffersToForwardFavorites() throws Exception {
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(6104L);
        ArticleDetailJobTest.tap(page.getActivity().findViewById(R.id.favor_icon));
        // The prompt is the latest dialog recorded after the tap. The check below also needs it to
        // still be showing.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // Searches the dialog's whole decor view, so the prompt text may sit in any child view.
        assertTrue(hasText(prompt.getWindow().getDecorView(), page.getString(AppConstants.string.favorite_forward_prompt)));
    }

    @Test(timeout = 60000)
    public void aLoginFromTheBannerHidesIt() throws Exception {
        // the login popup was shown on an earlier visit
        AppData.getInstance3().setFavorLoginPopupEnabled(false);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        View banner = favorites.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is clicked and Jobs.login is then called with a phone number. The banner must
        // be gone once that call returns.
        favorites.findViewById(R.id.login_banner_text).performClick();
        Jobs.login("13800000036");
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * View.findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitively on contained
     * text, on the view and its descendants. It returns true on any match.
     */
    static boolean hasText(View view, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Returns null when the container is missing or holds no ListView. The wait in the first test
     * treats null as not ready yet.
     */
    static ListView list(FavoriteActivity activity) {
        return find(activity.findViewById(R.id.fragment_container));
    }

    /**
     * Depth-first search over children in index order, where the first ListView reached wins and
     * its own children are not searched. A null view matches neither instanceof check and gives
     * null.
     */
    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
